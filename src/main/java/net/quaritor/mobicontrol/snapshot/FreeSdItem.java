/*
 * Stores free SD card space from MemoryInfo under FreeSD. It is included in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.MemoryInfo;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Adds free sd card memory info.
 */
public class FreeSdItem implements SnapshotItem {

    public static final String KEY = "FreeSD";

    private final MemoryInfo memory;

    @Inject
    public FreeSdItem(MemoryInfo memory) {
        this.memory = memory;
    }

    /**
     * Because add declares SnapshotItemException, every caller collecting this item must be ready
     * to handle a failure from it.
     */
    @Override
    public void add(ParameterMap snapshot) throws SnapshotItemException {
        snapshot.put(KEY, memory.getFreeSdSpace());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
