/*
 * Links the DisableWifiProfiles feature to WifiPolicy's allow-user-profiles setting. Both reading
 * and writing invert the boolean, so the feature being on means user Wi-Fi profiles are not
 * allowed.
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

public class WifiProfilesFeature extends BaseFeature {

    private final WifiPolicy wifiPolicy;

    @Inject
    public WifiProfilesFeature(final SettingsStorage settingsStorage, final WifiPolicy wifiPolicy, final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableWifiProfiles"), logger);
        this.wifiPolicy = wifiPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // The false argument goes straight to getAllowUserProfiles; the negation makes disallowed
        // user profiles read as the feature being on.
        return !wifiPolicy.getAllowUserProfiles(false);
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableWifiProfiles", !enabled));
        // Enabling the feature passes false to setAllowUserProfiles, and the log records the same
        // value.
        wifiPolicy.setAllowUserProfiles(!enabled);
    }

}
