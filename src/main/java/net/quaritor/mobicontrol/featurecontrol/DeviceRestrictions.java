/*
 * Declares a setter and a query for each restrictable function, for implementations to carry out
 * through a device API. Every setter may fail with FeatureException, while the queries declare no
 * checked exception. Roaming covers three separate switches: data, sync and push.
 */
package net.quaritor.mobicontrol.featurecontrol;

/**
 * Device-wide switches for Wi-Fi, Bluetooth, camera, microphone and roaming, as a device
 * management API offers them. Each setter hands its flag unchanged to the device's own
 * enable call: {@code true} leaves the function usable, {@code false} blocks it. Each query tells
 * whether the function is usable.
 */
public interface DeviceRestrictions {
    void setWifiDisabled(boolean block) throws FeatureException;

    void setBluetoothDisabled(boolean block) throws FeatureException;

    void setCameraDisabled(boolean block) throws FeatureException;

    void setMicrophoneDisabled(boolean block) throws FeatureException;

    void setRoamingDataDisabled(boolean block) throws FeatureException;

    void setRoamingSyncDisabled(boolean block) throws FeatureException;

    /**
     * Named differently from the other setters, but it takes its flag the same way.
     */
    void setRoamingPush(boolean disable) throws FeatureException;

    boolean isWifiEnabled();

    boolean isBluetoothEnabled();

    boolean isCameraEnabled();

    boolean isMicrophoneEnabled();

    boolean isRoamingDataEnabled();

    boolean isRoamingSyncEnabled();

    boolean isRoamingPushEnabled();
}
