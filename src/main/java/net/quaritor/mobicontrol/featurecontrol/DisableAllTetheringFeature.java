/*
 * Lets policy code switch the all-tethering restriction on or off as one stored setting. It hands
 * a storage key and a single bit to FeatureRestrictionFeature, which reads the device's
 * feature-restriction word, changes only that bit, and writes the word back.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.FeatureRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableAllTetheringFeature extends FeatureRestrictionFeature {
    /**
     * Selects bit 1 of the feature-restriction word. Setting the feature to true sets this bit and
     * false clears it; every other bit is written back unchanged.
     */
    public static final int ALL_TETHERING_MASK = 0x02;;

    @Inject
    public DisableAllTetheringFeature(final MdmPolicyManager policyManager,
                                      @Admin final ComponentName adminComponent,
                                      final SettingsStorage settingsStorage,
                                      final LogDispatcher logger) {
        super(policyManager, adminComponent, settingsStorage, logger, createKey("DisableAllTethering"), ALL_TETHERING_MASK);
    }
}
