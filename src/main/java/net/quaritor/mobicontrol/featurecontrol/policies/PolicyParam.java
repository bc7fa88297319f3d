/*
 * Each constant identifies one controlled function; policies return theirs from getPolicyParam,
 * and DeviceStateChecks carries it and prints it in toString.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

/**
 * The device functions a {@link FeaturePolicy} can control.
 */
public enum PolicyParam {
    POLICY_PARAM_CAMERA,
    POLICY_PARAM_ANDROID_MARKET,
    POLICY_PARAM_MICROPHONE,
    POLICY_PARAM_BLUETOOTH,
    POLICY_PARAM_WIFI,
    POLICY_PARAM_ROAMING_MOBILE_AUTO_SYNC,
    POLICY_PARAM_ROAMING_MOBILE_DATA,
    POLICY_PARAM_ROAMING_MOBILE_PUSH
}
