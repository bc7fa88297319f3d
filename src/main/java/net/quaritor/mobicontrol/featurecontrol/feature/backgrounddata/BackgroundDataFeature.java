/*
 * Turns the Motorola background-data setting off or on for the DisableBackgroundData feature. It
 * uses the BaseFeature hooks: setFeatureState writes the opposite boolean to the settings service,
 * and apply hands off to alwaysApply.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.backgrounddata;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class BackgroundDataFeature extends BaseFeature {
    private final MotorolaSettingsService dataManager;

    @Inject
    public BackgroundDataFeature(final MotorolaSettingsService dataManager,
                                 final SettingsStorage settingsStorage,
                                 final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableBackgroundData"), logger);
        this.dataManager = dataManager;
    }

    @Override
    public void apply() throws FeatureException {
        // Calls BaseFeature's alwaysApply. isFeatureEnabled below returns a constant, so this
        // class never reads back the device's current background-data state.
        alwaysApply();
    }

    @Override
    public boolean isFeatureEnabled() {
        // Returns true whatever the device setting is; the settings service is never queried here.
        return true; // always reported as enabled
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // Logs the inverse of enabled, which is the same value written to the setting below:
        // enabled true is logged as false.
        LogRegistry.register(new LogEvent(DeviceModel.MOTOROLA_MX134, "DisableBackgroundData", !enabled));

        // The feature being on means background data is off, so the two branches pass the opposite
        // boolean (true gives false, false gives true).
        if (enabled) {
            dataManager.setBackgroundDataSetting(false);
        } else {
            dataManager.setBackgroundDataSetting(true);
        }
    }
}
