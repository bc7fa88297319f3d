/*
 * Stores total memory from MemoryInfo under TotalMem. It is used for full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add total memory.
 */
public class TotalMemItem implements SnapshotItem {

    public static final String KEY = "TotalMem";

    private final MemoryInfo memory;

    @Inject
    public TotalMemItem(MemoryInfo memory) {
        this.memory = memory;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // The value is put unchanged, with no check for empty or zero.
        snapshot.put(KEY, memory.getTotalMemory());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
