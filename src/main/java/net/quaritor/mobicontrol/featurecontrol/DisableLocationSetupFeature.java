package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.LocationRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Feature for disable location setup.
 */
public class DisableLocationSetupFeature extends LocationRestrictionFeature {

    /**
     * @param manager         Kyocera MDM policy manager
     * @param adminName       Device admin
     * @param settingsStorage Persistent storage
     * @param logger          Logger
     */
    @Inject
    public DisableLocationSetupFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                       final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 32 goes to LocationRestrictionFeature with the key. The network, passive and
        // GPS location features pass 4, 16 and 8.
        super(manager, adminName, settingsStorage, logger, createKey("DisableLocationSetup"), 32);
    }
}
