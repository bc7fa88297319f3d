/*
 * Adds the Wi-Fi SSID under SSID when Wi-Fi is the active connection. It is used for full
 * snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.network.DefaultNetworkInfo;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Adds WLAN SSID.
 */
public class SsidItem implements SnapshotItem {

    public static final String KEY = "SSID";

    private final NetworkInfoProvider connectivity;

    @Inject
    public SsidItem(final NetworkInfoProvider connectivity) {
        this.connectivity = connectivity;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // The SSID starts empty, so any connection other than Wi-Fi falls through to the
        // blank-value branch without reading the SSID.
        String ssid = "";
        if (connectivity.getActiveConnectionType() == DefaultNetworkInfo.WIFI_NETWORK_CLASS) {
            ssid = connectivity.getWifiSsid();
        }

        // Both a connection other than Wi-Fi and a null or empty SSID over Wi-Fi end here, so the
        // SSID key is always present, holding a single space.
        if (TextUtils.isEmpty(ssid)) {
            // a blank value is always sent when there is no SSID
            snapshot.put(KEY, " ");
        } else {
            snapshot.put(KEY, ssid);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
