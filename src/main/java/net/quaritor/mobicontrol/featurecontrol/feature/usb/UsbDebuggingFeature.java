/*
 * Turns USB debugging on or off through UsbModeService. apply always runs alwaysApply and
 * isFeatureEnabled is fixed at true. setFeatureState maps true to disabling debugging and false to
 * enabling it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;

/**
 * The Class is used to disable/enable USB debugging through the Motorola USB mode change service.
 */
public class UsbDebuggingFeature extends BaseFeature {

    private final UsbModeService usbModeService;

    @Inject
    public UsbDebuggingFeature(final UsbModeService usbModeService, final SettingsStorage settingsStorage, final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableUSBDebugging"), logger);
        this.usbModeService = usbModeService;
    }

    @Override
    public void apply() throws FeatureException {
        alwaysApply();
    }

    @Override
    public boolean isFeatureEnabled() {
        // A constant, so it reflects no device state.
        return true;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        // The service call does nothing if the debug mode already matches the request.
        if (enabled) {
            usbModeService.disableUsbDebugging();
        } else {
            usbModeService.enableUsbDebugging();
        }
    }

}
