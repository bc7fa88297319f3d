/*
 * Middle layer between KioskException and the specific launch failures; it only wraps a cause.
 */
package net.quaritor.mobicontrol.lockdown.exceptions;

/**
 * A kiosk link could not be launched from its URI.
 */
public class UriLaunchException extends KioskException {

    public UriLaunchException(Throwable cause) {
        super(cause);
    }
}
