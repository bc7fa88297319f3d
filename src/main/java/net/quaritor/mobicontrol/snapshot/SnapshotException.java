/*
 * Checked exception that only wraps a cause. SnapshotSession.commit declares it.
 */
package net.quaritor.mobicontrol.snapshot;

public class SnapshotException extends Exception {

    public SnapshotException(Throwable cause) {
        super(cause);
    }
}
