/*
 * Exposes the shared USB media player policy switch under the DisableUsbMediaPlayer feature key;
 * all behaviour comes from BaseUSBMediaPlayerAvailabilityFeature.
 */
package net.quaritor.mobicontrol.feature.devicefunctionality;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.feature.BaseUSBMediaPlayerAvailabilityFeature;

/**
 * Feature to enable/disable USB Media Player.
 */
public class DisableUSBMediaPlayerV21Feature extends BaseUSBMediaPlayerAvailabilityFeature {

    @Inject
    protected DisableUSBMediaPlayerV21Feature(final SettingsStorage settingsStorage, final RestrictionPolicy restrictionPolicy,
                                        final LogDispatcher logger) {
        // DISABLE_USB_MEDIA_PLAYER becomes this feature's key, but the desired state still also
        // follows the DisableKies setting.
        super(DISABLE_USB_MEDIA_PLAYER, settingsStorage, restrictionPolicy, logger);
    }
}
