package net.quaritor.mobicontrol.sdcard;

import net.quaritor.mobicontrol.hardware.HardwareException;

/**
 * Exception thrown in case we have a problem working with storage on the device.
 */
public class StorageException extends HardwareException {

    /**
     * Creates an exception with no message and no cause.
     */
    public StorageException() {
        // EMPTY
    }

    public StorageException(final String s) {
        super(s);
    }

    public StorageException(final Throwable t) {
        super(t);
    }

    public StorageException(final String s, final Throwable t) {
        super(s, t);
    }
}
