/*
 * Stores free space from MemoryInfo under FreeSpace. It is used for full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Adds free space information
 */
public class FreeSpaceItem implements SnapshotItem {

    public static final String KEY = "FreeSpace";

    private final MemoryInfo memory;

    @Inject
    public FreeSpaceItem(MemoryInfo memory) {
        this.memory = memory;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // The value is stored exactly as returned, with no check for zero or negative amounts.
        snapshot.put(KEY, memory.getFreeSpace());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
