/*
 * Shows or hides the notification panel through LockdownController, under the key
 * DisableNotificationPanel. The state is never read from the device: setFeatureState stores the
 * flag in a field and isFeatureEnabled returns that field.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.lockdown.LockdownController;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class NotificationPanelFeature extends BaseFeature {
    private final LockdownController lockdownController;

    /**
     * Starts as false in each new instance and holds only the last value passed to
     * setFeatureState, so it is not carried over to a new instance and does not follow panel
     * changes made elsewhere.
     */
    private boolean enabled;

    @Inject
    public NotificationPanelFeature(LockdownController lockdownController,
                                    SettingsStorage settingsStorage,
                                    LogDispatcher logger) {
        super(settingsStorage, createKey("DisableNotificationPanel"), logger);
        this.lockdownController = lockdownController;
    }

    @Override
    public boolean isFeatureEnabled() {
        return enabled;
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // The field is set before the controller is called, so if the controller throws
        // FeatureException, isFeatureEnabled already reports the new value.
        this.enabled = enabled;
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22, "DisableNotificationPanel", !enabled));
        // A true flag disables the panel and a false flag enables it; the event above carries the
        // inverse.
        if (this.enabled) {
            lockdownController.disableNotificationPanel();
        } else {
            lockdownController.enableNotificationPanel();
        }
    }
}
