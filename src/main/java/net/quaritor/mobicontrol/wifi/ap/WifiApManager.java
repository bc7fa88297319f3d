/*
 * Controls the device hotspot in two steps: setWifiApConfiguration stores a configuration, then
 * setWifiApStatus switches the hotspot using what was stored; isWifiApEnabled reads the current
 * state.
 */
package net.quaritor.mobicontrol.wifi.ap;

/**
 * The device's Wi-Fi hotspot.
 */
public interface WifiApManager {

    /**
     * @return true if the device took the configuration
     */
    boolean setWifiApConfiguration(WifiApConfiguration configuration);

    /**
     * Turns the hotspot on with the stored configuration, or off.
     *
     * @return true if the device took the change
     */
    boolean setWifiApStatus(boolean enable);

    boolean isWifiApEnabled();
}
