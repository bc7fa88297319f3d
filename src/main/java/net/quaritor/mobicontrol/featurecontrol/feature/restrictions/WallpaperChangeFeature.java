/*
 * Controls whether the wallpaper may be changed, treating "not allowed" as the feature's "on"
 * state. isFeatureEnabled negates isWallpaperChangeAllowed from the injected RestrictionPolicy.
 * setFeatureState registers a LogEvent under DeviceModel.SAMSUNG_MDM4, then writes the negated
 * flag with allowWallpaperChange.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.restrictions;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Wallpaper Change feature.
 */
public class WallpaperChangeFeature  extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;


    /**
     * Instantiates a new Wallpaper Change feature.
     *
     * @param settingsStorage     the settings storage
     * @param samsungPolicy       the Samsung restriction policy
     * @param lastExceptionHolder the log dispatcher
     */
    @Inject
    public WallpaperChangeFeature(@NotNull final SettingsStorage settingsStorage,
                                  @NotNull final RestrictionPolicy samsungPolicy,
                                  @NotNull final LogDispatcher lastExceptionHolder) {
        // The key built from "DisableWallpaperChange" ties the stored setting to this feature in
        // the base class.
        super(settingsStorage, createKey("DisableWallpaperChange"), lastExceptionHolder);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isWallpaperChangeAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableWallpaperChange", !state));
        // For example, state true gives allowWallpaperChange(false), after which isFeatureEnabled
        // reports true, mirroring the negated read.
        restrictionPolicy.allowWallpaperChange(!state);
    }
}
