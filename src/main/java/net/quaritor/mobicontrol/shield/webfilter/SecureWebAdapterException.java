/*
 * Checked exception for failed SecureWeb calls. Both constructors pass the message and, where
 * given, the cause straight to MobiControlException.
 */
package net.quaritor.mobicontrol.shield.webfilter;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A call into the SecureWeb client failed or found no list to work on.
 */
public class SecureWebAdapterException extends MobiControlException {

    public SecureWebAdapterException(final String message) {
        super(message);
    }

    public SecureWebAdapterException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
