/*
 * Turns SD card write access into a feature whose "on" state means writing is disallowed by the
 * RestrictionPolicy. isFeatureEnabled negates isSDCardWriteAllowed. setFeatureState registers a
 * LogEvent tagged DeviceModel.SAMSUNG_MDM3, then calls allowSDCardWrite with the negated state.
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
 * Sd card writing feature.
 */
public class SdCardWritingFeature extends BaseFeature{

    private final RestrictionPolicy restrictionPolicy;

    /**
     * Instantiates a new feature for DFC.
     * @param settingsStorage     the settings storage
     * @param restrictionPolicy   service for managing device Policy
     * @param logDispatcher           the log dispatcher
     */
    @Inject
    public SdCardWritingFeature(@NotNull SettingsStorage settingsStorage,
                                @NotNull RestrictionPolicy restrictionPolicy,
                                @NotNull LogDispatcher logDispatcher ){
        // The key from "DisableSdCardWriting" is what the base class uses for this feature's
        // stored setting.
        super(settingsStorage, createKey("DisableSdCardWriting"), logDispatcher);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return !restrictionPolicy.isSDCardWriteAllowed();
    }

    @Override
    protected void setFeatureState(boolean enableRestriction) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3, "DisableSdCardWriting", !enableRestriction));
        // For example, enableRestriction true gives allowSDCardWrite(false), so a later
        // isFeatureEnabled call returns true.
        restrictionPolicy.allowSDCardWrite(!enableRestriction) ;
    }
}
