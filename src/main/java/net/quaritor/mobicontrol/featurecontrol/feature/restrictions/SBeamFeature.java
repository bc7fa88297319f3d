/*
 * Exposes the S Beam allowance as a feature whose "on" state means it is blocked. isFeatureEnabled
 * negates isSBeamAllowed from the injected RestrictionPolicy. setFeatureState registers a LogEvent
 * tagged DeviceModel.SAMSUNG_MDM4, then writes the negated flag with allowSBeam, keeping the read
 * and write symmetric.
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
 * S beam feature.
 */
public class SBeamFeature extends BaseFeature{

    @NotNull
    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new S beam feature.
     *
     * @param settingsStorage      the settings storage
     * @param samsungPolicy        the Samsung restriction policy
     * @param lastExceptionHolder  the log dispatcher
     */
    @Inject
    public SBeamFeature(@NotNull final SettingsStorage settingsStorage,
                        @NotNull final RestrictionPolicy samsungPolicy,
                        @NotNull final LogDispatcher lastExceptionHolder) {
        // The base class stores this feature's setting under the key built from "DisableSBeam".
        super(settingsStorage, createKey("DisableSBeam"), lastExceptionHolder);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isSBeamAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableSBeam", !state));
        // For example, state true gives allowSBeam(false), and false allows it again.
        restrictionPolicy.allowSBeam(!state);
    }
}
