/*
 * Adds the device's host addresses and default address family from the network info provider under
 * IP, IPV6 and IPTYPE. It is included in partial snapshots. Each value goes through addIfNotEmpty,
 * so an address that comes back null or empty leaves its key out of the snapshot.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.util.ParameterMap;

/**
 * Add IP addresses
 */
public class IpAddressItem implements SnapshotItem {

    public static final String IP_KEY = "IP";
    public static final String IPV6_KEY = "IPV6";
    public static final String IP_TYPE_KEY = "IPTYPE";
    public static final String IP_AND_IP_TYPE_KEY = "IP_AND_IPTYPE";

    private final NetworkInfoProvider connectivity;

    @Inject
    public IpAddressItem(
            NetworkInfoProvider connectivity) {
        this.connectivity = connectivity;
    }

    /**
     * Indices 0 and 1 passed to getHostAddress select the values stored under IP and IPV6; each
     * key is skipped when its address is empty.
     */
    @Override
    public void add(ParameterMap snapshot) {

        //IP
        addIfNotEmpty(snapshot, IP_KEY, connectivity.getHostAddress(0));

        //IPV6
        final String hostAddressV6 = connectivity.getHostAddress(1);
        if (!TextUtils.isEmpty(hostAddressV6)) {
            addIfNotEmpty(snapshot, IPV6_KEY, hostAddressV6);
        }

        //IPTYPE:
        addIfNotEmpty(snapshot, IP_TYPE_KEY, String.valueOf(connectivity.getDefaultAddressFamily()));
    }

    /**
     * Puts the value under the key only when it is neither null nor empty. Otherwise the map is
     * left untouched for that key, so an earlier value under the same key is not overwritten.
     */
    private void addIfNotEmpty(ParameterMap parameterMap, final String key, final String value) {
        if (!TextUtils.isEmpty(value)) {
            parameterMap.putString(key, value);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
