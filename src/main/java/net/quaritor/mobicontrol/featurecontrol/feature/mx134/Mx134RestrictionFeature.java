/*
 * Blocks the network location provider by passing the inverse of the requested state to the
 * Motorola settings service. The state is a flag in this instance that is set after the call
 * returns, and it is never read back from the device.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.mx134;

import android.location.LocationManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Blocks network location on a Motorola MX 1.3.4 device through the device's settings service.
 */
public class Mx134RestrictionFeature extends BaseFeature {
    private final MotorolaSettingsService settingsService;
    private boolean enabled;

    @Inject
    public Mx134RestrictionFeature(@NotNull final MotorolaSettingsService settingsService,
              @NotNull final SettingsStorage settingsStorage,
              @NotNull final LogDispatcher logger) {
        // The key is built from a literal name rather than from a RestrictionKeys constant.
        super(settingsStorage, createKey("DisableLocationNetwork"), logger);
        this.settingsService = settingsService;
    }

    @Override
    public boolean isFeatureEnabled() {
        return enabled;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Inverted: enabled true turns the network provider off, and enabled false turns it back
        // on.
        settingsService.setLocationProviderEnabled(LocationManager.NETWORK_PROVIDER, !enabled);
        this.enabled = enabled;
    }
}
