/*
 * Controls installs from outside the app market through RestrictionPolicy, under the same
 * DisableUnknownSources key that AmazonUnknownSourcesFeature uses. The feature flag means such
 * installs are not allowed, and both the read and the write invert it.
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

public class NonMarketAppsFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public NonMarketAppsFeature(RestrictionPolicy restrictionPolicy,
                                SettingsStorage settingsStorage,
                                LogDispatcher logger) {
        super(settingsStorage, createKey("DisableUnknownSources"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isNonMarketAppAllowed();
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // The event carries !enabled, which is true when non-market apps stay allowed. It is
        // registered before the policy call.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableUnknownSources", !enabled));
        // Example: enabled true calls setAllowNonMarketApps(false), so isFeatureEnabled then
        // returns !false, which is true.
        restrictionPolicy.setAllowNonMarketApps(!enabled);
    }
}
