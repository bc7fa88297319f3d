/*
 * Ties the DisableKies setting to the USB media player availability in RestrictionPolicy. The
 * feature counts as enabled whenever that availability is off.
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

public class KiesFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public KiesFeature(final SettingsStorage storage,
                       final RestrictionPolicy restrictionPolicy,
                       final LogDispatcher logger) {
        super(storage, createKey("DisableKies"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted read: an unavailable USB media player reports the feature as enabled.
        return !restrictionPolicy.isUsbMediaPlayerAvailable(false);
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableKies", !enabled));
        // Writes availability as !enabled after logging the same value. Enabled true therefore
        // makes the USB media player unavailable, matching the inverted read.
        restrictionPolicy.setUsbMediaPlayerAvailability(!enabled);
    }
}
