/*
 * Exception for failures of the application services, built either with a message and a cause or
 * with the cause alone.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown by the application services when installing, removing or listing applications fails.
 */
public class ApplicationServiceException extends MobiControlException {

    public ApplicationServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ApplicationServiceException(final Throwable cause) {
        super(cause);
    }
}
