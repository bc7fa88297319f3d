/*
 * Adds the current hotspot state to a device snapshot under the key WifiApStatus, as "1" when the
 * AP is enabled and "0" otherwise.
 */
package net.quaritor.mobicontrol.wifi.ap;

import javax.inject.Inject;

import net.quaritor.mobicontrol.snapshot.SnapshotItem;
import net.quaritor.mobicontrol.snapshot.SnapshotItemException;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Implementation of snapshot item for hotspot status
 */
public class WifiApSnapshotItem implements SnapshotItem {
    static final String NAME = "WifiApStatus";
    private final WifiApManager apManager;

    @Inject
    public WifiApSnapshotItem(final WifiApManager manager) {
        this.apManager = manager;
    }

    @Override
    public void add(final ParameterMap parameterMap) throws SnapshotItemException {
        // The state is read live from WifiApManager on each call, not cached.
        parameterMap.putString(NAME, apManager.isWifiApEnabled() ? "1" : "0");
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
