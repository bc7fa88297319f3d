package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

/**
 * Represents Bluetooth discoverable mode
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
