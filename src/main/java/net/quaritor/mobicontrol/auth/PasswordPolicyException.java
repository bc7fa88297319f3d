/*
 * Carries the underlying device error as its cause, together with a message.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * The device refused to read or apply a password policy.
 */
public class PasswordPolicyException extends MobiControlException {

    public PasswordPolicyException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
