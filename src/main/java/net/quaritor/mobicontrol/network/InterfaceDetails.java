/*
 * Holds one interface's details as captured by DefaultNetworkInfo.getNetworkInfo: the
 * NetworkInterface, its hex hardware address, its up state at capture time, and its address list.
 * The fields are final, but the values are not re-read later.
 */
package net.quaritor.mobicontrol.network;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class InterfaceDetails {
    private final NetworkInterface networkInterface;
    private final boolean up;
    private final List<InetAddress> addresses;
    private final String macAddress;

    public InterfaceDetails(@NotNull final NetworkInterface networkInterface,
                            @NotNull final String macAddress,
                            final boolean up,
                            @NotNull final List<InetAddress> addresses) {
        this.networkInterface = networkInterface;
        this.up = up;
        // The caller's list is stored as passed and handed back by getAddresses without a copy, so
        // changes to it show through.
        this.addresses = addresses;
        this.macAddress = macAddress;
    }

    public NetworkInterface getNetworkInterface() {
        return networkInterface;
    }

    public List<InetAddress> getAddresses() {
        return addresses;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public boolean isUp() {
        return up;
    }
}
