/*
 * Adds the last quarantine-clear time to device snapshots, as milliseconds since the epoch read
 * from QuarantineStorage. It is left out of partial snapshots.
 */
package net.quaritor.mobicontrol.shield.quarantine;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;

public class QuarantineSnapshotItem implements SnapshotItem {
    public static final String NAME = "Quarantine";
    private final QuarantineStorage quarantineStorage;

    @Inject
    public QuarantineSnapshotItem(QuarantineStorage quarantineStorage) {
        this.quarantineStorage = quarantineStorage;
    }

    @Override
    public void add(ParameterMap parameterMap) {
        // Reports 0 until a clear date has been stored, because the storage falls back to 0.
        parameterMap.putLong("LastEmptyQuarantine", quarantineStorage.getLastQuarantineClearDate().getTime());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
