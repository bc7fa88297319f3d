/*
 * Lockdown failure carrying either a wrapped cause or a message, and catchable wherever a
 * KioskException is.
 */
package net.quaritor.mobicontrol.lockdown;

import net.quaritor.mobicontrol.lockdown.exceptions.KioskException;

/**
 * The exception for lockdown mode.
 *
 */
public class LockdownException extends KioskException {

    public LockdownException(Throwable cause) {
        super(cause);
    }

    public LockdownException(String message) {
        super(message);
    }

}
