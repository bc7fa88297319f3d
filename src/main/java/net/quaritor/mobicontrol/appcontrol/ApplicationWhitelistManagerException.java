/*
 * Exception for whitelist failures; its single constructor requires both a message and the
 * underlying cause.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when the application whitelist cannot be applied or removed.
 */
public class ApplicationWhitelistManagerException extends MobiControlException {

    public ApplicationWhitelistManagerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
