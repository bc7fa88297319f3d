/*
 * Controls whether the device may be powered off, using "not allowed" as the feature's "on" state.
 * isFeatureEnabled negates the RestrictionPolicy's isPowerOffAllowed result. setFeatureState
 * registers a LogEvent tagged DeviceModel.SAMSUNG_MDM3, then calls allowPowerOff with the negated
 * state.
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
 * Power off feature.
 */
public class PowerOffFeature extends BaseFeature{

    @NotNull
    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new Power off feature.
     *
     * @param settingsStorage      the settings storage
     * @param samsungPolicy        the Samsung restriction policy
     * @param lastExceptionHooler  the log dispatcher
     */
    @Inject
    public PowerOffFeature( @NotNull final SettingsStorage settingsStorage,
                            @NotNull final RestrictionPolicy samsungPolicy,
                            @NotNull final LogDispatcher lastExceptionHooler) {
        // The key from "DisablePowerOff" is the base class's handle for this feature's stored
        // setting.
        super(settingsStorage, createKey("DisablePowerOff"), lastExceptionHooler);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isPowerOffAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3,"DisablePowerOff", !state));
        // For example, state true gives allowPowerOff(false), which isFeatureEnabled then reports
        // as true.
        this.restrictionPolicy.allowPowerOff(!state);
    }
}
