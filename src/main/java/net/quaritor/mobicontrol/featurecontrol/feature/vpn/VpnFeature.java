/*
 * Maps the "disable VPN" feature onto RestrictionPolicy. The feature is on when VPN is not
 * allowed, and both the state read and the state write invert that boolean.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.vpn;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.model.DeviceModel;

import org.jetbrains.annotations.NotNull;

/**
 * Used to disable Vpn feature for Samsung MDM4 devices.
 */
public class VpnFeature extends BaseFeature {

    /**
     * The only source of state: nothing is cached, and both methods call it directly.
     */
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    VpnFeature(@NotNull final SettingsStorage storage,
               @NotNull final RestrictionPolicy restrictionPolicy,
               @NotNull final LogDispatcher logger) {
        super(storage, createKey("DisableVpn"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        // Read on every call. For example, VPN allowed gives false.
        return !restrictionPolicy.isVpnAllowed();
    }

    @Override
    protected void setFeatureState(boolean enable) throws FeatureException {
        // Logs the allowed state, the opposite of enable.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableVpn", !enable));
        // Enabling the feature passes false, which disallows VPN.
        restrictionPolicy.allowVpn(!enable);
    }
}
