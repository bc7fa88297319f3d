/*
 * Ties the DisableWifiChanges feature to WifiPolicy's allow-user-policy-changes flag, inverted
 * both ways. The feature reads as on while user changes are not allowed, and enabling it writes
 * false to that flag.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.connectivity;

import android.app.enterprise.WifiPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class WifiChangesFeature extends BaseFeature {

    private final WifiPolicy wifiPolicy;

    @Inject
    public WifiChangesFeature(final SettingsStorage settingsStorage, final WifiPolicy wifiPolicy, final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableWifiChanges"), logger);
        this.wifiPolicy = wifiPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // The device flag is read fresh on every call; nothing is cached in this class.
        return !wifiPolicy.getAllowUserPolicyChanges();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableWifiChanges", !enabled));
        // The log event records the same inverted value that is sent to the device.
        wifiPolicy.setAllowUserPolicyChanges(!enabled);
    }

}
