/*
 * Exception for a failed preference read or write, always built with a message and the original
 * cause.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when a shared preference list cannot be read or written.
 */
public class PreferenceAccessException extends MobiControlException {

    public PreferenceAccessException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
