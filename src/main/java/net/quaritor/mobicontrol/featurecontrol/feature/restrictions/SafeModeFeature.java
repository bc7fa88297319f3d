/*
 * Controls whether safe mode is allowed, with "not allowed" as the feature's "on" state. The read
 * negates isSafeModeAllowed. The write registers a LogEvent under DeviceModel.SAMSUNG_MDM4, then
 * passes the negated flag to allowSafeMode. The constructor is package-private, so creation goes
 * through the injector or same-package code.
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
 * Safe mode feature.
 */
public class SafeModeFeature extends BaseFeature{

    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new Safe mode feature.
     *
     * @param settingsStorage   the settings storage
     * @param samsungPolicy     the Samsung restriction policy
     * @param logDispatcher         the log dispatcher
     */
    @Inject
    SafeModeFeature(@NotNull final SettingsStorage settingsStorage,
                    @NotNull final RestrictionPolicy samsungPolicy,
                    @NotNull final LogDispatcher logDispatcher){
        // The key derived from "DisableSafeMode" links the persisted setting to this feature.
        super(settingsStorage, createKey("DisableSafeMode"), logDispatcher);
        this.restrictionPolicy = samsungPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isSafeModeAllowed();
    }

    @Override
    protected void setFeatureState(final boolean enableRestriction) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM4, "DisableSafeMode", !enableRestriction));
        // For example, enableRestriction true gives allowSafeMode(false), matching the negation in
        // isFeatureEnabled.
        restrictionPolicy.allowSafeMode(!enableRestriction);
    }
}
