package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.NativeAppRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Disables the browser.
 */
public class DisableBrowserFeature extends NativeAppRestrictionFeature {

    /**
     * @param manager manager mdm policy manager
     * @param adminName admin
     * @param settingsStorage storage
     * @param logger logger
     */
    @Inject
    public DisableBrowserFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                 final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 2 goes to NativeAppRestrictionFeature with the key. DisableGoogleBackupFeature
        // passes 1 to the same base.
        super(manager, adminName, settingsStorage, logger, createKey("DisableBrowser"), 2);
    }
}
