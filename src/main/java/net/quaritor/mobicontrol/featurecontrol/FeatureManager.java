package net.quaritor.mobicontrol.featurecontrol;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicy;
import net.quaritor.mobicontrol.featurecontrol.policies.BluetoothPolicy;
import net.quaritor.mobicontrol.featurecontrol.policies.MarketPolicy;
import net.quaritor.mobicontrol.featurecontrol.policies.PolicyParam;
import net.quaritor.mobicontrol.featurecontrol.policies.RoamingDataPolicy;
import net.quaritor.mobicontrol.featurecontrol.policies.RoamingSyncPolicy;
import net.quaritor.mobicontrol.featurecontrol.policies.WifiPolicy2;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * Central access class to all the various policies that need to be applied to this device.
 *
 * <p/>
 * This is the central routing class that deals with all the feature policies and their enabling/disabling.
 */
@Singleton
public final class FeatureManager implements FeatureControl {
    // Log tag constant for logging.
    private static final String LOG_TAG = "soti-feature-manager";

    @Inject
    private LogRegistry eventBus;

    private final Context context;

    private final LogDispatcher logger;

    /**
     * getPolicy searches this list in insertion order, so the first policy with a matching param
     * wins. The injected default policy is always first.
     */
    private final List<FeaturePolicy> policies = new ArrayList<>();

    private final MessageBus messenger;

    // Default object constructor.
    @Inject
    public FeatureManager(
            @NotNull final Context context,
            @NotNull final LogDispatcher logger,
            @NotNull final FeaturePolicy defaultPolicy,
            @NotNull final Handler handler,
            @NotNull final MessageBus messenger,
            @NotNull final RepeatedCommandGuard repeatedCommandGuard) {
        super();

        this.logger = logger;
        this.context = context;
        this.messenger = messenger;

        // Add all the available policies to the class.
        policies.add(defaultPolicy);
        policies.add(new MarketPolicy(context, logger));
        policies.add(new BluetoothPolicy(context, logger, handler, repeatedCommandGuard));
        policies.add(new WifiPolicy2(context, logger, handler, repeatedCommandGuard));
        policies.add(new RoamingDataPolicy(context, logger, handler, repeatedCommandGuard));
        policies.add(new RoamingSyncPolicy(context, logger, handler, repeatedCommandGuard));
        // Every policy is initialized here, before any call can reach it.
        // Enterprise40CameraPolicy, for one, fails to apply a state without this step.
        for (final FeaturePolicy policy : policies) {
            policy.initialize();
        }
    }

    /**
     * Get a policy object of a particular 'type'.
     *
     * @param policyParam The param to find a policy for.
     * @return The found policy or null.
     */
    public FeaturePolicy getPolicy(final PolicyParam policyParam) {
        // Returns null when no policy matches. Setters treat null as unsupported, while the
        // is...Allowed getters treat it as allowed.
        for (final FeaturePolicy policy : policies) {
            if (policy.getPolicyParam() == policyParam) {
                return policy;
            }
        }

        return null;
    }

    /**
     * Helper method that gets the name of the policy from the string resources.
     *
     * @param policyParam The policy to load the name for.
     * @return A localized name for the policy.
     */
    private String getPolicyName(final PolicyParam policyParam) {
        String name;

        // Params not listed here fall back to the "unknown" string rather than failing.
        switch (policyParam) {
            case POLICY_PARAM_CAMERA:
                name = context.getString(StringResourceIds.device_control_camera);
                break;
            case POLICY_PARAM_ANDROID_MARKET:
                name = context.getString(StringResourceIds.device_control_market);
                break;
            case POLICY_PARAM_MICROPHONE:
                name = context.getString(StringResourceIds.device_control_microphone);
                break;
            case POLICY_PARAM_BLUETOOTH:
                name = context.getString(StringResourceIds.device_control_bluetooth);
                break;
            case POLICY_PARAM_WIFI:
                name = context.getString(StringResourceIds.device_control_wifi);
                break;
            case POLICY_PARAM_ROAMING_MOBILE_AUTO_SYNC:
                name = context.getString(StringResourceIds.device_control_roaming_sync);
                break;
            case POLICY_PARAM_ROAMING_MOBILE_DATA:
                name = context.getString(StringResourceIds.device_control_roaming_data);
                break;
            case POLICY_PARAM_ROAMING_MOBILE_PUSH:
                name = context.getString(StringResourceIds.device_control_roaming_push);
                break;
            default:
                name = context.getString(StringResourceIds.unknown);
                break;
        }

        return name;
    }

    /**
     * Apply a policy using a toggled boolean value.
     *
     * @param enabled     The state of the boolean.
     * @param policyParam The policy to apply.
     * @throws FeatureException Thrown when the policy cannot be applied.
     */
    private void applyPolicy(final boolean enabled, final PolicyParam policyParam) throws FeatureException {
        final FeaturePolicy policy = getPolicy(policyParam);
        // An unsupported feature is only reported to the server when it is being disabled.
        // Enabling it is just logged.
        if (policy == null) {
            logger.errorf("[%s] [%s] - feature not supported", LOG_TAG, getPolicyName(policyParam));
            if (!enabled) {
                // The policy wasn't found; report the feature as not supported.
                messenger.postMessage(DsMessage.create(
                        context.getString(StringResourceIds.device_control_unsupported, getPolicyName(policyParam)),
                        SecurityEventType.FEATURE_NOT_SUPPORTED));
            }
        } else {
            logger.infof("[%s] [%s] - enabled=%s", LOG_TAG, getPolicyName(policyParam), enabled);
            // The flag is passed on unchanged as the feature's enabled state.
            policy.setFeatureEnabled(enabled);
        }
    }

    /**
     * Set the camera state for this device.
     *
     * @param enable True to enable, False to disable.
     * @throws FeatureException Thrown when the policy cannot be applied.
     */
    @Override
    public void setCameraRestricted(final boolean enable) throws FeatureException {
        // Records the generic model. The Enterprise camera policies register their own event with
        // their device model.
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableCamera", enable));
        applyPolicy(enable, PolicyParam.POLICY_PARAM_CAMERA);
    }

    /**
     * Set the WiFi state for this device.
     *
     * @param enable True to enable, False to disable.
     * @throws FeatureException Thrown when the policy cannot be applied.
     */
    @Override
    public void setWifiRestricted(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableWifi", enable));
        applyPolicy(enable, PolicyParam.POLICY_PARAM_WIFI);
    }

    /**
     * Set the Bluetooth state for this device.
     *
     * @param enable True to enable, False to disable.
     * @throws FeatureException Thrown when the policy cannot be applied.
     */
    @Override
    public void setBluetoothRestricted(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableBluetooth", enable));
        applyPolicy(enable, PolicyParam.POLICY_PARAM_BLUETOOTH);
    }

    /**
     * Set the Roaming Data state for this device.
     *
     * @param enable True to enable, False to disable.
     * @throws FeatureException Thrown when the policy cannot be applied.
     */
    @Override
    public void setRoamingDataRestricted(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableRoamingDataUsage", enable));
        applyPolicy(enable, PolicyParam.POLICY_PARAM_ROAMING_MOBILE_DATA);
    }

    /**
     * Set the Roaming Sync state for this device.
     *
     * @param enable True to enable, False to disable.
     * @throws FeatureException Thrown when the policy cannot be applied.
     */
    @Override
    public void setRoamingSyncRestricted(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableRoamingSyncing", enable));
        applyPolicy(enable, PolicyParam.POLICY_PARAM_ROAMING_MOBILE_AUTO_SYNC);
    }

    /**
     * Set the Microphone state for this device.
     *
     * @param enable True to enable, False to disable.
     * @throws FeatureException Thrown when the policy cannot be applied.
     */
    @Override
    public void setMicrophoneRestricted(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "DisableMicrophone", enable));
        applyPolicy(enable, PolicyParam.POLICY_PARAM_MICROPHONE);
    }

    /**
     * Set the Roaming Push state for this device.
     *
     * @param enable True to enable, False to disable.
     * @throws FeatureException Thrown when the policy cannot be applied.
     */
    @Override
    public void setRoamingPushRestricted(final boolean enable) throws FeatureException {
        // Unlike the other setters, this one registers no LogEvent.
        applyPolicy(enable, PolicyParam.POLICY_PARAM_ROAMING_MOBILE_PUSH);
    }

    /**
     * Get whether the WiFi is allowed for this device.
     *
     * @return true if allowed or no policy is available, false otherwise.
     */
    @Override
    public boolean isWifiAllowed() {
        final FeaturePolicy policy = getPolicy(PolicyParam.POLICY_PARAM_WIFI);
        // No matching policy counts as allowed, so an unsupported feature is never reported as
        // blocked.
        return (policy == null) || policy.isFeatureEnabled();
    }

    /**
     * Get whether the Bluetooth is allowed for this device.
     *
     * @return true if allowed or no policy is available, false otherwise.
     */
    @Override
    public boolean isBluetoothAllowed() {
        final FeaturePolicy policy = getPolicy(PolicyParam.POLICY_PARAM_BLUETOOTH);
        return (policy == null) || policy.isFeatureEnabled();
    }

    /**
     * Get whether the Microphone is allowed for this device.
     *
     * @return true if allowed or no policy is available, false otherwise.
     */
    @Override
    public boolean isMicrophoneAllowed() {
        final FeaturePolicy policy = getPolicy(PolicyParam.POLICY_PARAM_MICROPHONE);
        return (policy == null) || policy.isFeatureEnabled();
    }

    /**
     * Get whether the Camera is allowed for this device.
     *
     * @return true if allowed or no policy is available, false otherwise.
     */
    @Override
    public boolean isCameraAllowed() {
        final FeaturePolicy policy = getPolicy(PolicyParam.POLICY_PARAM_CAMERA);
        return (policy == null) || policy.isFeatureEnabled();
    }

    /**
     * Get whether the Roaming data is allowed for this device.
     *
     * @return true if allowed or no policy is available, false otherwise.
     */
    @Override
    public boolean isRoamingDataAllowed() {
        final FeaturePolicy policy = getPolicy(PolicyParam.POLICY_PARAM_ROAMING_MOBILE_DATA);
        return (policy == null) || policy.isFeatureEnabled();
    }

    /**
     * Get whether the Roaming sync is allowed for this device.
     *
     * @return true if allowed or no policy is available, false otherwise.
     */
    @Override
    public boolean isRoamingSyncAllowed() {
        final FeaturePolicy policy = getPolicy(PolicyParam.POLICY_PARAM_ROAMING_MOBILE_AUTO_SYNC);
        return (policy == null) || policy.isFeatureEnabled();
    }

    /**
     * Get whether the Roaming push is allowed for this device.
     *
     * @return true if allowed or no policy is available, false otherwise.
     */
    @Override
    public boolean isRoamingPushAllowed() {
        final FeaturePolicy policy = getPolicy(PolicyParam.POLICY_PARAM_ROAMING_MOBILE_PUSH);
        return (policy == null) || policy.isFeatureEnabled();
    }
}
