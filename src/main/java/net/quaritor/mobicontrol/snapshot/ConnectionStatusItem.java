/*
 * Records the active connection type from the network info provider under ConnStat. It is used for
 * full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add connection status
 */
public class ConnectionStatusItem implements SnapshotItem {

    public static final String KEY = "ConnStat";

    private final NetworkInfoProvider connectivity;

    @Inject
    public ConnectionStatusItem(
            NetworkInfoProvider connectivity
                                ) {
        this.connectivity = connectivity;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // RssiItem and SsidItem compare this same getActiveConnectionType value against the Wi-Fi
        // class, so all three items read one source.
        snapshot.put(KEY, connectivity.getActiveConnectionType());
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
