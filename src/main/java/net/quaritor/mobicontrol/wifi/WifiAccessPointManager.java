/*
 * Contract for the Wi-Fi backend that WifiPolicy2 drives. newConfiguration looks up a saved
 * network by SSID, and its result is what replaceAccessPoint and removeAccessPoint take, so the
 * lookup comes first. The remaining methods switch the radio, connect, scan, save and toggle event
 * logging.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.Context;

/**
 * Adds, replaces and removes the device's saved Wi-Fi networks. Each change is posted on the bus
 * as {@code net.quaritor.mobicontrol.wifi.settings_changed} with the {@link WifiOperation} as its
 * action.
 */
public interface WifiAccessPointManager {

    void addAccessPoint(WifiSettings settings);

    /**
     * Replaces the saved network with the given settings; nothing happens when it is not present.
     */
    void replaceAccessPoint(WifiSettings settings, ConfiguredNetwork configuredNetwork);

    void removeAccessPoint(ConfiguredNetwork configuredNetwork);

    /**
     * @param ssid SSID without quotes
     * @return the saved network of that SSID, or an empty one
     */
    ConfiguredNetwork newConfiguration(String ssid);

    boolean enableAccessPoint(String ssid, boolean disableOthers);

    void disableAllNetworks();

    void disconnect();

    void reconnect();

    void saveConfiguration();

    void startScan();

    boolean isEnabled();

    void setWifiEnabled(boolean enabled);

    boolean isWifiSupported(Context context);

    void enableEventLogging();

    void disableEventLogging();
}
