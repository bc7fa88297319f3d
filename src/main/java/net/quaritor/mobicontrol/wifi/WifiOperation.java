package net.quaritor.mobicontrol.wifi;

/**
 * This enum contains WiFi operations used for logging events.
 */
public enum WifiOperation {
    /**
     * name() is sent in the settings_changed message, so renaming a constant changes what
     * receivers get.
     */
    WIFI_UNKNOWN,
    WIFI_ADD,
    WIFI_UPDATE,
    WIFI_DELETE
}
