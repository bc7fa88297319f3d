package net.quaritor.mobicontrol.device.wakeup;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Flow specific exception used by wake-up schedule feature.
 */
public class WakeUpException extends MobiControlException {

    /**
     * Creates new exception.
     * @param message error details.
     */
    public WakeUpException(final String message) {
        super(message);
    }

    /**
     * Creates new exception with given cause.
     * @param message error details.
     * @param throwable exception cause.
     */
    public WakeUpException(final String message, final Throwable throwable) {
        // Keeps the underlying runtime exception as the cause, so the log shows where the failure
        // started.
        super(message, throwable);
    }
}
