/*
 * Controls agent removal through the Samsung enterprise device manager, which holds the state
 * itself, so nothing is stored here.
 */
package net.quaritor.mobicontrol.featurecontrol.feature;

import android.app.enterprise.EnterpriseDeviceManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;

/**
 * Samsung specific feature implementation to control agent removal.
 */
public class SamsungDisableRemoveAgentFeature extends BaseFeature {
    private static final String DISABLE_REMOVE_AGENT = "DisableRemoveAgent";

    private final EnterpriseDeviceManager devicePolicy;

    @Inject
    public SamsungDisableRemoveAgentFeature(
            SettingsStorage settingsStorage,
            LogDispatcher logger,
            EnterpriseDeviceManager devicePolicy) {
        super(settingsStorage, createKey(DISABLE_REMOVE_AGENT), logger);
        this.devicePolicy = devicePolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Feature on means the admin is not removable; the answer always comes live from the
        // device manager.
        return !devicePolicy.getAdminRemovable();
    }

    @Override
    protected void setFeatureState(boolean removable) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, DISABLE_REMOVE_AGENT, !removable));
        // Despite its name, removable true means disable removal: setFeatureState(true) calls
        // setAdminRemovable(false), after which isFeatureEnabled returns true.
        devicePolicy.setAdminRemovable(!removable);
    }

}
