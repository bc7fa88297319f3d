/*
 * Exception for a failed collection of installed applications; its only constructor takes both a
 * message and a cause.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when the list of installed applications cannot be collected.
 */
public class ApplicationListCollectorException extends MobiControlException {

    public ApplicationListCollectorException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
