/*
 * Wraps the cause of a failed activity start, so callers can catch it as a UriLaunchException.
 */
package net.quaritor.mobicontrol.lockdown.exceptions;

/**
 * The activity a kiosk link names could not be started.
 */
public class ActivityLaunchException extends UriLaunchException {

    public ActivityLaunchException(Throwable cause) {
        super(cause);
    }
}
