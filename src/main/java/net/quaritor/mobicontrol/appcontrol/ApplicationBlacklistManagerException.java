/*
 * Exception for blacklist failures, built with or without the underlying cause.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when the application blacklist cannot be applied or removed.
 */
public class ApplicationBlacklistManagerException extends MobiControlException {

    public ApplicationBlacklistManagerException(final String message) {
        super(message);
    }

    /**
     * Keeps the platform error as the cause, so the original stack trace stays attached.
     */
    public ApplicationBlacklistManagerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
