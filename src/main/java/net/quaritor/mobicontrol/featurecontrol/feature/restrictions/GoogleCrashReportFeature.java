/*
 * Controls whether Google crash reports are allowed, exposing the blocked state as the feature's
 * "on" value. isFeatureEnabled negates the policy's isGoogleCrashReportAllowed answer.
 * setFeatureState logs a LogEvent tagged DeviceModel.SAMSUNG_MDM3 before pushing the negated flag
 * through allowGoogleCrashReport. Construction goes through the injector, which supplies storage,
 * policy and dispatcher.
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
 * Feature approve ability google crash report.
 */
public class GoogleCrashReportFeature extends BaseFeature {

    @NotNull
    private final RestrictionPolicy restrictionPolicy;


    /**
     * Instantiates a new Google crash report  feature.
     *
     * @param settingsStorage           the settings storage
     * @param samsungPolicy             the Samsung restriction policy
     * @param lastExceptionHolder       the log dispatcher
     */
    @Inject
    GoogleCrashReportFeature(@NotNull final SettingsStorage settingsStorage,
                            @NotNull final RestrictionPolicy samsungPolicy,
                            @NotNull final LogDispatcher lastExceptionHolder){
        // Registers this feature under the key built from "DisableGoogleCrashReport".
        super(settingsStorage, createKey("DisableGoogleCrashReport"), lastExceptionHolder);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isGoogleCrashReportAllowed();
    }

    @Override
    protected void setFeatureState(final boolean state) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3,"DisableGoogleCrashReport", !state));
        // The argument is negated, so state true yields allowGoogleCrashReport(false) and state
        // false yields true, matching the negated read.
        restrictionPolicy.allowGoogleCrashReport(!state);
    }
}
