/*
 * Turns mass storage on or off through UsbModeService. apply always goes through alwaysApply, and
 * isFeatureEnabled always returns true. setFeatureState logs the allowed state (the inverse of
 * enable) and then asks the service to disable mass storage when enable is true, or to enable it
 * otherwise.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * The Class is used to disable/enable mass storage through the Motorola USB mode change service.
 */
public class MassStorageFeature extends BaseFeature {

    private final UsbModeService usbModeService;

    @Inject
    public MassStorageFeature(final UsbModeService usbModeService, final SettingsStorage settingsStorage, final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableMassStorage"), logger);
        this.usbModeService = usbModeService;
    }

    @Override
    public void apply() throws FeatureException {
        // Routes through alwaysApply; isFeatureEnabled reports true in every case, so it gives no
        // device state for deciding anything.
        alwaysApply();
    }

    @Override
    public boolean isFeatureEnabled() {
        return true;
    }

    @Override
    protected void setFeatureState(final boolean enable) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.MOTOROLA_MX134, "DisableMassStorage", !enable));
        // The service checks the current mode itself and changes it only when it differs from the
        // request.
        if (enable) {
            usbModeService.disableMassStorage();
        } else {
            usbModeService.enableMassStorage();
        }
    }
}
