package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.CellularRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disables data syncing while roaming.
 */
public class DisableRoamingSyncingFeature extends CellularRestrictionFeature {

    /**
     * Constructor of a DisableRoamingSyncingFeature object.
     *
     * @param manager   Kyocera MDM policy manager
     * @param adminName Device admin
     * @param settingsStorage Persistent storage
     * @param logger    Logger
     */
    @Inject
    public DisableRoamingSyncingFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                        final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 4 goes to CellularRestrictionFeature with the key. The roaming voice, roaming
        // data usage and cellular data features pass 1, 2 and 8.
        super(manager, adminName, settingsStorage, logger, createKey("DisableRoamingSyncing"), 4);
    }
}
