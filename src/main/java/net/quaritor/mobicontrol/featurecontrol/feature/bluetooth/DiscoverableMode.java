package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

/**
 * The three states BluetoothDiscoverableFeature derives from two policy flags and two stored
 * settings.
 */
public enum DiscoverableMode {
    /**
     * Bluetooth is discoverable for set period of time
     */
    DISCOVERABLE_LIMITED,
    /**
     * Bluetooth is always discoverable
     */
    DISCOVERABLE_ALWAYS,
    /**
     * Bluetooth discoverable mode is disabled
     */
    DISCOVERABLE_DISABLED
}
