/*
 * Signals a refused request or a target folder that cannot be made; it is built only with a
 * message and a cause.
 */
package net.quaritor.mobicontrol.download.exceptions;

/**
 * The server refused the request (login, reply code) or the target folder cannot be made.
 */
public class ServerException extends DownloadException {

    public ServerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
