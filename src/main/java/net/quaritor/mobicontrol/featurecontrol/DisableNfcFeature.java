package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.FeatureRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Feature to disable NFC for Kyocera devices.
 */
public class DisableNfcFeature extends FeatureRestrictionFeature {

    /**
     * @param manager         Kyocera MDM policy manager
     * @param adminName       Device admin
     * @param settingsStorage Persistent storage
     * @param logger          Logger
     */
    @Inject
    public DisableNfcFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                             final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 8 goes to FeatureRestrictionFeature with the key. Sibling features of that
        // base pass 1, 4, 16, 32, 64 and 128.
        super(manager, adminName, settingsStorage, logger, createKey("DisableNFC"), 8);
    }
}
