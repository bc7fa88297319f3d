/*
 * Drives the SD card through the Motorola settings service: applying unmounts the card and lifting
 * mounts it again. The state is a flag in this instance that is set only after the service call
 * returns, and it is never read back from the device.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.motorola;

import com.google.inject.Inject;

import net.quaritor.RestrictionKeys;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Blocks the SD card of a Motorola device: the device's settings service unmounts it, and mounts
 * it again when the restriction is lifted.
 */
public class MotorolaDeviceFeature extends BaseFeature {
    private final MotorolaSettingsService settingsService;
    private boolean enabled;

    @Inject
    public MotorolaDeviceFeature(@NotNull final MotorolaSettingsService settingsService,
                                 @NotNull final SettingsStorage settingsStorage,
                                 @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(RestrictionKeys.DISABLE_SD_CARD), logger);
        this.settingsService = settingsService;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Every new instance starts as not in force, whatever the card's actual mount state is.
        return enabled;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        if (enabled) {
            settingsService.unmountSdCard();
        } else {
            settingsService.mountSdCard();
        }
        // This is set after the service call, so a call that throws leaves the previous state in
        // place.
        this.enabled = enabled;
    }
}
