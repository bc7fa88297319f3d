package net.quaritor.mobicontrol.selfserve.service;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * The self-serve service could not be reached or gave no usable answer.
 */
public class SelfServeException extends MobiControlException {

    public SelfServeException(final String message) {
        super(message);
    }

    public SelfServeException(final Throwable cause) {
        super(cause);
    }
}
