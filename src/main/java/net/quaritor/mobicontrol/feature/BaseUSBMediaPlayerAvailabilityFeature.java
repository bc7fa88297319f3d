/*
 * Drives the RestrictionPolicy USB media player switch as an inverted feature: the feature is
 * enabled when the media player is unavailable. shouldFeatureBeEnabled reads two stored
 * DeviceFeature settings, setFeatureState writes the policy, and isFeatureEnabled reads it back.
 * Subclasses differ only in the name used as their feature key; both read the same two settings
 * and drive the one policy switch.
 */
package net.quaritor.mobicontrol.feature;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.model.DeviceModel;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for enabling/disabling USB media player.
 */
public abstract class BaseUSBMediaPlayerAvailabilityFeature extends BaseFeature {

    /**
     * Each name serves twice: a subclass passes one as the log tag that createKey turns into its
     * key, and both are setting names under DeviceFeature read by shouldFeatureBeEnabled.
     */
    protected static final String DISABLE_KIES = "DisableKies";
    protected static final String DISABLE_USB_MEDIA_PLAYER = "DisableUsbMediaPlayer";

    private final StorageKey disableUsbMediaPlayer;
    private final StorageKey disableKies;

    private final RestrictionPolicy restrictionPolicy;

    @Inject
    protected BaseUSBMediaPlayerAvailabilityFeature(@NotNull final String logTag, @NotNull final SettingsStorage settingsStorage,
                                                    @NotNull final RestrictionPolicy restrictionPolicy,
                                                    @NotNull final LogDispatcher logger) {
        super(settingsStorage, createKey(logTag), logger);

        this.disableUsbMediaPlayer = StorageKey.create("DeviceFeature", DISABLE_USB_MEDIA_PLAYER);
        this.disableKies = StorageKey.create("DeviceFeature", DISABLE_KIES);

        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Inverted: returns true when the policy reports the media player as unavailable.
        return !restrictionPolicy.isUsbMediaPlayerAvailable(false);
    }

    @Override
    protected void setFeatureState(final boolean enable) {
        // Registered before the policy call, so the event is logged even if
        // setUsbMediaPlayerAvailability throws.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM21, DISABLE_KIES, !enable));
        // enable=true writes availability false, blocking the media player; enable=false makes it
        // available again.
        restrictionPolicy.setUsbMediaPlayerAvailability(!enable);
    }

    @Override
    public boolean shouldFeatureBeEnabled() {
        // Either setting being true asks for the block, and an absent value counts as false.
        // Example: DisableUsbMediaPlayer=true with DisableKies unset gives true for both
        // subclasses.
        return getSettingsStorage().getValue(disableUsbMediaPlayer).getBoolean().or(false)
                || getSettingsStorage().getValue(disableKies).getBoolean().or(false);
    }
}
