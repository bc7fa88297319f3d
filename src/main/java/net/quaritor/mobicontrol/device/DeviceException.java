/*
 * Device-layer exception that carries a message together with the underlying cause it was raised
 * from.
 */
package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.MobiControlException;

public class DeviceException extends MobiControlException {
    public DeviceException(String message, Throwable cause) {
        super(message, cause);
    }
}
