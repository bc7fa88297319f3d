/*
 * Wraps whatever error a WorkerTask raises, so the failure callback always receives one exception
 * type.
 */
package net.quaritor.mobicontrol.ui.background;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * The failure of a {@link WorkerTask}, handed to the task's failure callback.
 */
public class WorkerException extends MobiControlException {
    public WorkerException(Throwable cause) {
        super(cause);
    }
}
