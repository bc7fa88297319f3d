/*
 * Checked exception that add may throw. It extends MobiControlException and offers cause, message,
 * or message-and-cause constructors. Items such as ProgramListItem wrap lower-level failures in
 * it.
 */
package net.quaritor.mobicontrol.snapshot;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Used to propagate exceptions from snapshot item collectors
 */
public class SnapshotItemException extends MobiControlException {

    public SnapshotItemException(Throwable cause) {
        super(cause);
    }

    public SnapshotItemException(String msg) {
        super(msg);
    }

    public SnapshotItemException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
