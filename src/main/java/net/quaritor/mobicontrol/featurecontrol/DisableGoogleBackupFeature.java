/*
 * Declares the Google backup restriction as a NativeAppRestrictionFeature with the value 1; all
 * behaviour lives in that base class.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.NativeAppRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disable Google backup.
 */
public class DisableGoogleBackupFeature extends NativeAppRestrictionFeature {

    /**
     * @param manager manager
     * @param adminName admin
     * @param settingsStorage storage
     * @param logger logger
     */
    @Inject
    public DisableGoogleBackupFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                      final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // DisableBrowserFeature extends the same base with 2, so native app restrictions here are
        // told apart by their value and their createKey key.
        super(manager, adminName, settingsStorage, logger, createKey("DisableGoogleBackup"), 1);
    }
}
