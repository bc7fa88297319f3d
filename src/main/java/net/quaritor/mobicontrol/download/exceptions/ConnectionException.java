/*
 * Signals that a download failed for want of a network connection; it can be built with a message,
 * a cause or both.
 */
package net.quaritor.mobicontrol.download.exceptions;

/**
 * No network connection to download over.
 */
public class ConnectionException extends DownloadException {

    public ConnectionException(final String message) {
        super(message);
    }

    public ConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ConnectionException(final Throwable cause) {
        super(cause);
    }
}
