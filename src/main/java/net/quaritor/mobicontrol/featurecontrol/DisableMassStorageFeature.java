package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.MdmUsbRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Prevents USB connection consumer device memory in the mode of removable storage.
 */
public class DisableMassStorageFeature extends MdmUsbRestrictionFeature {

    /**
     * @param manager manager
     * @param adminName admin
     * @param settingsStorage storage
     * @param logger logger
     */
    @Inject
    public DisableMassStorageFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                     final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 4 goes to MdmUsbRestrictionFeature with the key. The USB debugging and USB
        // media player features pass 2 and 8.
        super(manager, adminName, settingsStorage, logger, createKey("DisableMassStorage"), 4);
    }
}
