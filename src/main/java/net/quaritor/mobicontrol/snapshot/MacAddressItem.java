/*
 * Adds the Wi-Fi MAC address from the network info provider under MAC. It is used for full
 * snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

/**
 * Add MAC address
 */
public class MacAddressItem implements SnapshotItem {

    public static final String KEY = "MAC";

    private final NetworkInfoProvider connectivity;

    @Inject
    public MacAddressItem(
            @NotNull NetworkInfoProvider connectivity
    ) {
        this.connectivity = connectivity;
    }

    @Override
    public void add(ParameterMap snapshot) {
        final String macAddress = connectivity.getWifiMacAddress();
        // A null or empty address leaves the MAC key out instead of sending a blank value, which
        // differs from items such as CarrierItem that always write their key.
        if (!TextUtils.isEmpty(macAddress)) {
            snapshot.putString(KEY, macAddress);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}
