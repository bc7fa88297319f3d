/*
 * Common base of the download failures, so callers can catch one type; each constructor passes its
 * message and cause on to MobiControlException.
 */
package net.quaritor.mobicontrol.download.exceptions;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A resource could not be downloaded; the subclasses tell why.
 */
public class DownloadException extends MobiControlException {

    public DownloadException(final String message) {
        super(message);
    }

    public DownloadException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public DownloadException(final Throwable cause) {
        super(cause);
    }
}
