/*
 * Exception the managers throw for a failed platform call; both constructors keep the cause, and
 * one also takes a message.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown by the application managers when the platform call behind a query or action fails.
 */
public class ManagerGenericException extends MobiControlException {

    public ManagerGenericException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ManagerGenericException(final Throwable cause) {
        super(cause);
    }
}
