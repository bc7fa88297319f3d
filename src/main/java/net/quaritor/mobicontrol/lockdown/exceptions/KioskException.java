/*
 * Base of the kiosk exceptions: the subclasses wrap a cause, while the message form carries text
 * only.
 */
package net.quaritor.mobicontrol.lockdown.exceptions;

/**
 * Root of the failures raised while the kiosk handles a menu link.
 */
public class KioskException extends Exception {

    public KioskException(String message) {
        super(message);
    }

    public KioskException(Throwable cause) {
        super(cause);
    }
}
