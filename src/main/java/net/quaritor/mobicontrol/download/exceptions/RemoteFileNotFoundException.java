/*
 * Signals that the requested file does not exist on the server; it is built from a cause, with or
 * without a message.
 */
package net.quaritor.mobicontrol.download.exceptions;

/**
 * The server has no such file.
 */
public class RemoteFileNotFoundException extends DownloadException {

    public RemoteFileNotFoundException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public RemoteFileNotFoundException(final Throwable cause) {
        super(cause);
    }
}
