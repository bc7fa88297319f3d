package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.FeatureRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Feature to disable date and time changing for Kyocera devices.
 */
public class DisableDateTimeChangeFeature extends FeatureRestrictionFeature {

    /**
     * @param manager     Kyocera MDM policy manager
     * @param adminName   Device admin
     * @param settingsStorage Persistent storage
     * @param logger      Logger
     */
    @Inject
    public DisableDateTimeChangeFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                        final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 128 goes to FeatureRestrictionFeature with the key. Sibling features of that
        // base pass 1, 4, 8, 16, 32 and 64.
        super(manager, adminName, settingsStorage, logger, createKey("DisableDateTimeChange"), 128);
    }
}
