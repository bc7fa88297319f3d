package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.FeatureRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disables resetting the device to factory settings.
 */
public class DisableFactoryResetFeature extends FeatureRestrictionFeature {

    /**
     * @param manager manager
     * @param adminName admin
     * @param settingsStorage storage
     * @param logger logger
     */
    @Inject
    public DisableFactoryResetFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                      final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 32 goes to FeatureRestrictionFeature with the key. Sibling features of that
        // base pass 1, 4, 8, 16, 64 and 128.
        super(manager, adminName, settingsStorage, logger, createKey("DisableFactoryReset"), 32);
    }
}
