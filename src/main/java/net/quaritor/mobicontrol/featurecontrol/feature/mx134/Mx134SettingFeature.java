/*
 * Combines the USB debugging and mass storage features from the usb package into one injectable
 * category. Apply and rollback visit them in that order, and a failure in the first does not stop
 * the second.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.mx134;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.category.CategoryFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.MassStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.UsbDebuggingFeature;

/**
 * The USB settings of a Motorola MX 1.3.4 device, USB debugging and mass storage, through its USB
 * mode service.
 */
public class Mx134SettingFeature extends CategoryFeature {
    @Inject
    public Mx134SettingFeature(final UsbDebuggingFeature usbDebuggingFeature, final MassStorageFeature massStorageFeature) {
        super(usbDebuggingFeature, massStorageFeature);
    }
}
