package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.LocationRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disables Network location provider for application which using Network location provider for receiving location.
 */
public class DisableLocationNetworkFeature extends LocationRestrictionFeature {

    /**
     * @param manager     Kyocera MDM policy manager
     * @param adminName   Device admin
     * @param settingsStorage Persistent storage
     * @param logger      Logger
     */
    @Inject
    public DisableLocationNetworkFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                         final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 4 goes to LocationRestrictionFeature with the key. The GPS, passive and
        // setup location features pass 8, 16 and 32.
        super(manager, adminName, settingsStorage, logger, createKey("DisableLocationNetwork"), 4);
    }
}
