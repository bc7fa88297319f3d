/*
 * The four constructors pass their arguments straight to Exception, so a subclass can supply a
 * message, a cause, both or neither.
 */
package net.quaritor.mobicontrol;

/**
 * Root of the agent's checked exceptions. Feature, storage, device and connection errors extend
 * it, so a caller can catch them all in one place.
 */
public class MobiControlException extends Exception {

    public MobiControlException() {
    }

    public MobiControlException(final String message) {
        super(message);
    }

    public MobiControlException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public MobiControlException(final Throwable cause) {
        super(cause);
    }
}
