package net.quaritor.mobicontrol.lockdown;

/**
 * The exception for lockdown mode.
 *
 */
public class LockdownException extends Exception {

    /**
     * Wraps an underlying failure, for example ActivityNotFoundException when the kiosk cannot
     * start.
     */
    public LockdownException(Throwable cause) {
        super(cause);
    }

    /**
     * For failures that have no underlying cause.
     */
    public LockdownException(String message) {
        super(message);
    }

}
