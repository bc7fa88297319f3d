/*
 * Stores total SD card space from MemoryInfo under TotalSD. It is included in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add total external memory.
 */
public class TotalSdItem implements SnapshotItem {

    public static final String KEY = "TotalSD";

    private final MemoryInfo memory;

    @Inject
    public TotalSdItem(MemoryInfo memory) {
        this.memory = memory;
    }

    /**
     * Because add declares SnapshotItemException, every caller collecting this item must be ready
     * to handle a failure from it.
     */
    @Override
    public void add(ParameterMap snapshot) throws SnapshotItemException {
        snapshot.put(KEY, memory.getTotalSdSpace());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
