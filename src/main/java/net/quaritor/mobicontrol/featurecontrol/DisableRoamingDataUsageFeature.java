package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.CellularRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * This feature blocks data usage when device roaming.
 */
public class DisableRoamingDataUsageFeature extends CellularRestrictionFeature {

    /**
     * Constructor of a DisableRoamingDataUsageFeature object.
     *
     * @param manager   Kyocera MDM policy manager
     * @param adminName Device admin
     * @param settingsStorage Persistent storage
     * @param logger    Logger
     */
    @Inject
    public DisableRoamingDataUsageFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                          final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 2 goes to CellularRestrictionFeature with the key. The roaming voice, roaming
        // syncing and cellular data features pass 1, 4 and 8.
        super(manager, adminName, settingsStorage, logger, createKey("DisableRoamingDataUsage"), 2);
    }
}
