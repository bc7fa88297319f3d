/*
 * Signals that an application a task depends on is absent. It carries only a message, with no
 * cause.
 */
package net.quaritor.mobicontrol.appcontrol.exception;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * An application that a task needs is not installed and cannot be found.
 */
public class ApplicationNotFoundException extends MobiControlException {

    public ApplicationNotFoundException(final String message) {
        super(message);
    }
}
