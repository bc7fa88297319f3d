/*
 * Bundles the USB debugging, Google backup and mock locations features into one injectable
 * category. Apply and rollback visit them in that order, and a failure in one does not stop the
 * rest.
 */
package net.quaritor.mobicontrol.featurecontrol.category;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.feature.application.GoogleBackupFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.MockLocationsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.UsbDebuggingFeature;

/**
 * Settings the user could turn back on: USB debugging, Google backup and mock locations.
 */
public class SettingsFeature extends CategoryFeature {
    @Inject
    public SettingsFeature(final UsbDebuggingFeature usbDebuggingFeature, final GoogleBackupFeature googleBackupFeature,
                           final MockLocationsFeature mockLocationsFeature) {
        super(usbDebuggingFeature, googleBackupFeature, mockLocationsFeature);
    }
}
