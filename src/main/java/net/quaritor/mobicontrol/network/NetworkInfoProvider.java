package net.quaritor.mobicontrol.network;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkInfoProvider {

    /**
     * Family codes accepted by getHostAddress. In DefaultNetworkInfo any other value matches no
     * address and yields an empty string.
     */
    public static final int ADDRESS_TYPE_IPV4 = 0;
    public static final int ADDRESS_TYPE_IPV6 = 1;

    String getHostAddress(int preferredAddressType);

    /**
     * Lists network info details for interfaces.
     *
     * @param upInterfacesOnly Indicates whether to include all interfaces or only active ones.
     * @return List of network information details.
     */
    List<InterfaceDetails> getAllNetworkInfo(boolean upInterfacesOnly);

    /**
     * Gets network details for interface by name.
     *
     * @param interfaceName interface name.
     * @return Interface details.
     */
    @Nullable
    InterfaceDetails getNetworkInfo(String interfaceName);

    String getOperatorName();

    Map<String, Collection<String>> getInterfaceAddressMap();

    String getHostName();

    /**
     * Determines the device's default address family.
     *
     * @return The address family type.
     */
    int getDefaultAddressFamily();

    int getActiveConnectionType();

    @NotNull
    String getWifiMacAddress();

    @NotNull
    String getWifiInfoMacAddress();

    String getWifiSsid();

    String getWifiBssid();

    int getWifiRssi();

    boolean isWifiEnabled();

    @NotNull
    String getBluetoothMacAddress();

    boolean isNetworkConnected();

    String getLocalMacAddress();
}
