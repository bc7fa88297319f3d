/*
 * Stores total space from MemoryInfo under TotalSpace. It is used for full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add Total space information.
 */
public class TotalSpaceItem implements SnapshotItem {

    public static final String KEY = "TotalSpace";

    private final MemoryInfo memory;

    @Inject
    public TotalSpaceItem(MemoryInfo memory) {
        this.memory = memory;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // The value is stored exactly as returned, with no check for zero or negative amounts.
        snapshot.put(KEY, memory.getTotalSpace());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
