/*
 * Snapshot item that reports the stored time of the last completed scan, in epoch milliseconds,
 * under the key AntivirusLastScan.
 */
package net.quaritor.mobicontrol.shield.scan;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Exposes {@link ScanStorage#getLastScanDate()} information to device snapshot
 */
public class ScanItem implements SnapshotItem {
    public static final String NAME = "Scan";

    private final ScanStorage storage;

    @Inject
    public ScanItem(ScanStorage storage) {
        this.storage = storage;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // If no scan was ever recorded, ScanStorage falls back to 0, so the snapshot carries 0
        // rather than leaving the key out.
        snapshot.putLong("AntivirusLastScan", storage.getLastScanDate().getTime());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        // Returning false leaves this item out of partial snapshots.
        return false;
    }
}
