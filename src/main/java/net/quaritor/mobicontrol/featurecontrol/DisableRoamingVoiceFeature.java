package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.CellularRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disables voice calls while roaming.
 */
public class DisableRoamingVoiceFeature extends CellularRestrictionFeature {

    /**
     * Constructor of the DisableRoamingVoiceFeature object
     *
     * @param manager   Kyocera MDM policy manager
     * @param adminName Device admin
     * @param settingsStorage Persistent storage
     * @param logger    Logger
     */
    @Inject
    public DisableRoamingVoiceFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                      final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 1 goes to CellularRestrictionFeature with the key. The roaming data usage,
        // roaming syncing and cellular data features pass 2, 4 and 8.
        super(manager, adminName, settingsStorage, logger, createKey("DisableRoamingVoice"), 1);
    }
}
