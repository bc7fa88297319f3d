/*
 * Represents the SD card block as a BaseFeature keyed by DisableSDCard over RestrictionPolicy. It
 * uses the same key name that LgSdCardFeature uses for its LGMDMManager-based variant.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restriction;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class SdCardFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public SdCardFeature(final SettingsStorage storage,
                         final RestrictionPolicy restrictionPolicy,
                         final LogDispatcher logger) {
        super(storage, createKey("DisableSDCard"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted read of isSdCardEnabled: a disabled card means the feature is on.
        return !restrictionPolicy.isSdCardEnabled();
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableSDCard", !enabled));
        // Enabled true passes false to setSdCardState, after registering a LogEvent with that same
        // value.
        restrictionPolicy.setSdCardState(!enabled);
    }
}
