/*
 * Its constructors pass straight to RuntimeException. There is no empty one, so each instance
 * carries a message, a cause or both, and methods need not declare it.
 */
package net.quaritor.mobicontrol;

/**
 * Unchecked counterpart of {@link MobiControlException}, for failures a caller cannot recover
 * from.
 */
public class MobiControlRuntimeException extends RuntimeException {

    public MobiControlRuntimeException(final String message) {
        super(message);
    }

    public MobiControlRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public MobiControlRuntimeException(final Throwable cause) {
        super(cause);
    }
}
