package net.quaritor.mobicontrol.bb.f.tasks.error;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Common exception in the task subsystem.
 */
public class TaskException extends MobiControlException {
    /**
     * Only wraps a cause; there is no message-only constructor.
     */
    public TaskException(final Throwable exception) {
        super(exception);
    }
}
