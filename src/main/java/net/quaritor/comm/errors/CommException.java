package net.quaritor.comm.errors;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * An exception thrown when something goes wrong in the communications layer.
 */
public class CommException extends MobiControlException {

    /**
     * Constructs a <code>CommException</code> with no detail message.
     */
    public CommException() {
        // Every constructor only hands its arguments to the matching MobiControlException
        // constructor, so message and cause handling are decided there.
        super();
    }

    /**
     * Constructs a <code>CommException</code> with the specified
     * detail message.
     *
     * @param s the detail message.
     */
    public CommException(String s) {
        super(s);
    }

    /**
     * Constructs a <code>CommException</code> with the specified cause.
     *
     * @param cause The cause to be included.
     */
    public CommException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a <code>CommException</code> with the specified
     * detail message, and cause
     *
     * @param s     the detail message.
     * @param cause The cause to be included.
     */
    public CommException(String s, Throwable cause) {
        super(s, cause);
    }
}
