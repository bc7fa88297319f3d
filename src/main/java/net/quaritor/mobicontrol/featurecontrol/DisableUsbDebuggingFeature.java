package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.MdmUsbRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * This feature offer control over the ability to enable USB debugging on the device.
 */
public class DisableUsbDebuggingFeature extends MdmUsbRestrictionFeature {

    /**
     * @param manager     Kyocera MDM policy manager
     * @param adminName   Device admin
     * @param settingsStorage Persistent storage
     * @param logger      Logger
     */
    @Inject
    public DisableUsbDebuggingFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                      final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 2 goes to MdmUsbRestrictionFeature with the key. The mass storage and USB
        // media player features pass 4 and 8.
        super(manager, adminName, settingsStorage, logger, createKey("DisableUSBDebugging"), 2);
    }
}
