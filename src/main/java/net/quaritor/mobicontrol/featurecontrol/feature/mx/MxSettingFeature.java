/*
 * Forces the GPS location provider on through the Motorola settings service when applied. The
 * state is a flag in this instance that is updated on every call; only the apply path touches the
 * device.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.mx;

import android.location.LocationManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps GPS location switched on on a Motorola device through the device's settings service; lifting it leaves GPS as it is.
 */
public class MxSettingFeature extends BaseFeature {
    private final MotorolaSettingsService settingsService;
    private boolean enabled;

    @Inject
    public MxSettingFeature(@NotNull final MotorolaSettingsService settingsService,
              @NotNull final SettingsStorage settingsStorage,
              @NotNull final LogDispatcher logger) {
        // The key is built from a literal name rather than from a RestrictionKeys constant.
        super(settingsStorage, createKey("PersistGps"), logger);
        this.settingsService = settingsService;
    }

    @Override
    public boolean isFeatureEnabled() {
        return enabled;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // GPS is switched on once per apply. Nothing in this class watches for GPS being turned
        // off afterwards, so it stays off until the next apply.
        if (enabled) {
            settingsService.setLocationProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        // The flag changes in both directions, even though only applying calls the service.
        this.enabled = enabled;
    }
}
