/*
 * Wraps a failure from the activity manager, keeping the original throwable as the cause.
 */
package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when a call on the activity manager fails.
 */
public class ActivityManagerException extends MobiControlException {

    public ActivityManagerException(final Throwable cause) {
        super(cause);
    }
}
