/*
 * Reports Wi-Fi signal strength under RSSI. It is included in partial snapshots.
 */
package net.quaritor.mobicontrol.snapshot;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.network.DefaultNetworkInfo;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Adds RSSI info.
 */
public class RssiItem implements SnapshotItem {

    public static final int DEFAULT_RSSI = -200;
    public static final String KEY = "RSSI";

    private final NetworkInfoProvider connectivity;

    @Inject
    public RssiItem(
            NetworkInfoProvider connectivity
                   ) {
        this.connectivity = connectivity;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // The RSSI is read before the connection check, so getWifiRssi is called even when its
        // value is then discarded.
        long rssi = connectivity.getWifiRssi();
        // Only an active Wi-Fi connection sends the measured value. Any other connection type
        // sends DEFAULT_RSSI, so a device on another network reports -200.
        if (connectivity.getActiveConnectionType() == DefaultNetworkInfo.WIFI_NETWORK_CLASS) {
            snapshot.put(KEY, rssi);
        } else {
            snapshot.put(KEY, DEFAULT_RSSI);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
