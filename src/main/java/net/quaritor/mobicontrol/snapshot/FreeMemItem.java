/*
 * Stores the free memory amount from MemoryInfo under FreeMem. It takes part in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add free memory info.
 */
public class FreeMemItem implements SnapshotItem {

    public static final String KEY = "FreeMem";

    private final MemoryInfo memory;

    @Inject
    public FreeMemItem(MemoryInfo memory) {
        this.memory = memory;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // The value is put unchanged, with no check for empty or zero.
        snapshot.put(KEY, memory.getFreeMemory());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
