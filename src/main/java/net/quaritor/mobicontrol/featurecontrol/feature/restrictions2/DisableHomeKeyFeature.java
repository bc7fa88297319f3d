/*
 * Presents the home key restriction as a disable feature over RestrictionPolicy: the feature reads
 * as enabled when the home key is not enabled, and setting it writes the negated flag to
 * setHomeKeyState after registering a LogEvent with that same negated value.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions2;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableHomeKeyFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableHomeKeyFeature(final SettingsStorage storage,
                                 final RestrictionPolicy restrictionPolicy,
                                 final LogDispatcher logger) {
        super(storage, createKey("DisableHomeKey"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isHomeKeyEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableHomeKey", !enabled));
        // With enabled true, setHomeKeyState receives false and the home key is turned off; with
        // false it is turned back on.
        restrictionPolicy.setHomeKeyState(!enabled);
    }
}
