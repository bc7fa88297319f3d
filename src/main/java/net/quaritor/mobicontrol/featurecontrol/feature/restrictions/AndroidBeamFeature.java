/*
 * Presents the Android Beam restriction as a feature whose "on" state means beaming is blocked.
 * isFeatureEnabled reads the allowance from the injected RestrictionPolicy and negates it.
 * setFeatureState registers a LogEvent and then writes the negated flag back, so reads and writes
 * use the same inverted sense.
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
 * Feature approve ability android beam.
 */
public class AndroidBeamFeature extends BaseFeature {

    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new android beam feature.
     *
     * @param settingsStorage           the settings storage
     * @param samsungPolicy             the Samsung restriction policy
     * @param lastExceptionHolder       the log dispatcher
     */
    @Inject
    public AndroidBeamFeature(@NotNull final SettingsStorage settingsStorage,
                              @NotNull final RestrictionPolicy samsungPolicy,
                              @NotNull final LogDispatcher lastExceptionHolder) {
        // The storage key built from "DisableAndroidBeam" is passed to the base class along with
        // the settings storage and log dispatcher.
        super(settingsStorage, createKey("DisableAndroidBeam"), lastExceptionHolder);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isAndroidBeamAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableAndroidBeam", !state));
        // The policy call takes an allow flag, so the state is negated. For example, state true
        // becomes allowAndroidBeam(false), and isFeatureEnabled then reports true.
        restrictionPolicy.allowAndroidBeam(!state);
    }
}
