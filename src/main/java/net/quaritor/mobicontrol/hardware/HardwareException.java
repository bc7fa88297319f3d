/*
 * Adds no state of its own. Each constructor hands its message and cause straight to
 * MobiControlException, and the no-argument form passes neither.
 */
package net.quaritor.mobicontrol.hardware;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when a hardware component of the device, such as its storage, cannot be used.
 */
public class HardwareException extends MobiControlException {

    public HardwareException() {
    }

    public HardwareException(final String message) {
        super(message);
    }

    public HardwareException(final Throwable cause) {
        super(cause);
    }

    public HardwareException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
