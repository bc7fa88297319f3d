/*
 * Drives the same USB media player policy switch as the media player feature, under the
 * DisableKies feature key.
 */
package net.quaritor.mobicontrol.feature.syncandstorage;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.feature.BaseUSBMediaPlayerAvailabilityFeature;

/**
 * Feature to enable/disable Kies.
 */
public class DisableKiesV21Feature extends BaseUSBMediaPlayerAvailabilityFeature {
    
    @Inject
    protected DisableKiesV21Feature(final SettingsStorage settingsStorage, final RestrictionPolicy restrictionPolicy,
                                    final LogDispatcher logger) {
        // Only the key differs from DisableUSBMediaPlayerV21Feature, so enabling either one blocks
        // the same policy setting.
        super(DISABLE_KIES, settingsStorage, restrictionPolicy, logger);
    }
}
