package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.LocationRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disable Passive location provider for application which using Passive location provider for receiving location.
 */
public class DisableLocationPassiveFeature extends LocationRestrictionFeature {

    /**
     * @param manager         Kyocera MDM policy manager
     * @param adminName       Device admin
     * @param settingsStorage Persistent storage
     * @param logger          Logger
     */
    @Inject
    public DisableLocationPassiveFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                         final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 16 goes to LocationRestrictionFeature with the key. The network, GPS and
        // setup location features pass 4, 8 and 32.
        super(manager, adminName, settingsStorage, logger, createKey("DisableLocationPassive"), 16);
    }
}
