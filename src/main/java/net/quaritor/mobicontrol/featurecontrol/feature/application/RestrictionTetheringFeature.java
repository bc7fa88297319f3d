/*
 * Controls tethering as a whole through RestrictionPolicy under the key DisableAllTethering, where
 * the feature flag means tethering is off. The USB, Wi-Fi and Bluetooth tethering features check
 * isTetheringEnabled, the value read here, before they write their own setting.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class RestrictionTetheringFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public RestrictionTetheringFeature(RestrictionPolicy restrictionPolicy,
                                       SettingsStorage settingsStorage,
                                       LogDispatcher logger) {
        super(settingsStorage, createKey("DisableAllTethering"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isTetheringEnabled();
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // The event carries !enabled, which is true when tethering stays allowed. It is logged
        // before the policy call.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableAllTethering", !enabled));

        // Example: enabled true calls setTethering(false). Whether the USB, Wi-Fi and Bluetooth
        // features write afterwards depends on what isTetheringEnabled then reports, because each
        // of them checks it first.
        restrictionPolicy.setTethering(!enabled);
    }
}
