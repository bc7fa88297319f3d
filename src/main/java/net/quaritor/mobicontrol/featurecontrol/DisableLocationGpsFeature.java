package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.LocationRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disables GPS location provider for application which using GPS location provider for receiving location.
 */
public class DisableLocationGpsFeature extends LocationRestrictionFeature {

    /**
     * @param manager     Kyocera MDM policy manager
     * @param adminName   Device admin
     * @param settingsStorage Persistent storage
     * @param logger      Logger
     */
    @Inject
    public DisableLocationGpsFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                     final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 8 goes to LocationRestrictionFeature with the key. The network, passive and
        // setup location features pass 4, 16 and 32.
        super(manager, adminName, settingsStorage, logger, createKey("DisableLocationGps"), 8);
    }
}
