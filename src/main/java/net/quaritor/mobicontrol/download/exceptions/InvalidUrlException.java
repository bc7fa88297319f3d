/*
 * Signals a malformed resource URL; it is built only with a message and a cause.
 */
package net.quaritor.mobicontrol.download.exceptions;

/**
 * The resource URL is malformed.
 */
public class InvalidUrlException extends DownloadException {

    public InvalidUrlException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
