/*
 * Presents USB media player blocking as a disable feature over RestrictionPolicy: the feature
 * counts as enabled when the media player is not available, and setting it writes the inverted
 * value to setUsbMediaPlayerAvailability after logging.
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

public class DisableUsbMediaPlayerFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public DisableUsbMediaPlayerFeature(final SettingsStorage storage,
                                        final RestrictionPolicy restrictionPolicy,
                                        final LogDispatcher logger) {
        super(storage, createKey("DisableUsbMediaPlayer"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Calls isUsbMediaPlayerAvailable with false and negates the result, so an unavailable
        // player maps to true.
        return !restrictionPolicy.isUsbMediaPlayerAvailable(false);
    }

    @Override
    protected void setFeatureState(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableUsbMediaPlayer", !enabled));
        // Enabled true makes the USB media player unavailable by writing false.
        restrictionPolicy.setUsbMediaPlayerAvailability(!enabled);
    }
}
