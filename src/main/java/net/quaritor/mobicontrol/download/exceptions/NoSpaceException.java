/*
 * Signals that the target storage lacks room; it takes only a message, no cause.
 */
package net.quaritor.mobicontrol.download.exceptions;

/**
 * The target storage has no room for the resource.
 */
public class NoSpaceException extends DownloadException {

    public NoSpaceException(final String message) {
        super(message);
    }
}
