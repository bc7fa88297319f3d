/*
 * Lets one implementation serve both DeviceRestrictions and FeaturePolicies callers through a
 * single set of switches. An implementation supplies only the Restricted setters and Allowed
 * queries. Default methods route every DeviceRestrictions call, plus the camera policy setter,
 * onto them. FeaturePolicies initialization is a no-op here, since setup happens when the switches
 * are built.
 */
package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicies;

/**
 * The device switches in terms of the feature policies behind them; {@link FeatureManager} is one.
 * Each setter takes the state the function is to have ({@code true} usable) and each query tells
 * whether the function is allowed. The {@link DeviceRestrictions} and {@link FeaturePolicies} calls
 * are served by the same switches.
 */
public interface FeatureControl extends DeviceRestrictions, FeaturePolicies {
    void setCameraRestricted(boolean enable) throws FeatureException;

    void setWifiRestricted(boolean enable) throws FeatureException;

    void setBluetoothRestricted(boolean enable) throws FeatureException;

    void setRoamingDataRestricted(boolean enable) throws FeatureException;

    void setRoamingSyncRestricted(boolean enable) throws FeatureException;

    void setMicrophoneRestricted(boolean enable) throws FeatureException;

    void setRoamingPushRestricted(boolean enable) throws FeatureException;

    boolean isWifiAllowed();

    boolean isBluetoothAllowed();

    boolean isMicrophoneAllowed();

    boolean isCameraAllowed();

    boolean isRoamingDataAllowed();

    boolean isRoamingSyncAllowed();

    boolean isRoamingPushAllowed();

    /**
     * Each Disabled setter passes its flag unchanged to the matching Restricted setter, so
     * changing a Restricted implementation changes both callers' behaviour.
     */
    @Override
    default void setWifiDisabled(final boolean block) throws FeatureException {
        setWifiRestricted(block);
    }

    @Override
    default void setBluetoothDisabled(final boolean block) throws FeatureException {
        setBluetoothRestricted(block);
    }

    @Override
    default void setCameraDisabled(final boolean block) throws FeatureException {
        setCameraRestricted(block);
    }

    @Override
    default void setMicrophoneDisabled(final boolean block) throws FeatureException {
        setMicrophoneRestricted(block);
    }

    @Override
    default void setRoamingDataDisabled(final boolean block) throws FeatureException {
        setRoamingDataRestricted(block);
    }

    @Override
    default void setRoamingSyncDisabled(final boolean block) throws FeatureException {
        setRoamingSyncRestricted(block);
    }

    @Override
    default void setRoamingPush(final boolean disable) throws FeatureException {
        // The roaming push setter follows the same rule: the flag reaches setRoamingPushRestricted
        // as given.
        setRoamingPushRestricted(disable);
    }

    @Override
    default boolean isWifiEnabled() {
        // Each Enabled query returns the matching Allowed query, so both interfaces report the
        // same state.
        return isWifiAllowed();
    }

    @Override
    default boolean isBluetoothEnabled() {
        return isBluetoothAllowed();
    }

    @Override
    default boolean isCameraEnabled() {
        return isCameraAllowed();
    }

    @Override
    default boolean isMicrophoneEnabled() {
        return isMicrophoneAllowed();
    }

    @Override
    default boolean isRoamingDataEnabled() {
        return isRoamingDataAllowed();
    }

    @Override
    default boolean isRoamingSyncEnabled() {
        return isRoamingSyncAllowed();
    }

    @Override
    default boolean isRoamingPushEnabled() {
        return isRoamingPushAllowed();
    }

    /**
     * The policies are initialized when the switches are created.
     */
    @Override
    default void initialize() {
    }

    @Override
    default void setCameraAllowed(final boolean allowed) throws FeatureException {
        // Camera set through the policy interface and through DeviceRestrictions ends in the same
        // call: setCameraAllowed(false) and setCameraDisabled(false) both call
        // setCameraRestricted(false).
        setCameraRestricted(allowed);
    }
}
