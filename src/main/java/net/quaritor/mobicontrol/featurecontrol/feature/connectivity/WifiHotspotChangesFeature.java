/*
 * Binds the DisableWifiHotspotChanges feature to whether the user may modify Wi-Fi access point
 * settings. The boolean is inverted both when reading and when writing, so the feature being on
 * means user modification is blocked.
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

public class WifiHotspotChangesFeature extends BaseFeature {
    private final WifiPolicy wifiPolicy;

    @Inject
    WifiHotspotChangesFeature(final SettingsStorage settingsStorage, final WifiPolicy wifiPolicy, final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableWifiHotspotChanges"), logger);
        this.wifiPolicy = wifiPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Returns true when user modification is not allowed.
        return !wifiPolicy.isWifiApSettingUserModificationAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3, "DisableWifiHotspotChanges", !enabled));
        // Enabling passes false, which blocks user edits to hotspot settings. This class logs
        // against SAMSUNG_MDM3, while the other WifiPolicy features here log SAMSUNG_MDM2.
        wifiPolicy.allowWifiApSettingUserModification(!enabled);
    }
}
