package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.CellularRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * This feature blocks the mobile data connection.
 */
public class DisableCellularDataFeature extends CellularRestrictionFeature {

    /**
     * Constructor of a DisableCellularDataFeature object.
     *
     * @param manager   Kyocera MDM policy manager
     * @param adminName Device admin
     * @param settingsStorage Persistent storage
     * @param logger    Logger
     */
    @Inject
    public DisableCellularDataFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                      final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 8 goes to CellularRestrictionFeature with the key. The roaming voice, data
        // usage and syncing features pass 1, 2 and 4.
        super(manager, adminName, settingsStorage, logger, createKey("DisableCellularData"), 8);
    }
}
