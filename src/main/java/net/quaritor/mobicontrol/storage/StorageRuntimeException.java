/*
 * Unchecked storage failure carrying a message and optionally a cause, so it can be thrown without
 * being declared in method signatures.
 */
package net.quaritor.mobicontrol.storage;

public class StorageRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public StorageRuntimeException(final String message) {
        super(message);
    }

    public StorageRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
