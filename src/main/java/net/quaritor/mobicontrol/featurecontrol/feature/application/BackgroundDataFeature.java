/*
 * Controls background data through RestrictionPolicy under the key DisableBackgroundData, where
 * the feature flag means background data is off. Both directions invert: the read negates
 * isBackgroundDataEnabled, and the write passes the negated flag.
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

public class BackgroundDataFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public BackgroundDataFeature(RestrictionPolicy restrictionPolicy,
                                 SettingsStorage settingsStorage,
                                 LogDispatcher logger) {
        super(settingsStorage, createKey("DisableBackgroundData"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isBackgroundDataEnabled();
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // The event carries !enabled, which is true when background data stays allowed. It is
        // logged before the policy call.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableBackgroundData", !enabled));
        // Example: enabled true calls setBackgroundData(false), so isFeatureEnabled then returns
        // !false, which is true.
        restrictionPolicy.setBackgroundData(!enabled);
    }
}
