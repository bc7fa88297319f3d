package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.CaptureRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Feature to disable screen capture for Kyocera devices.
 */
public class DisableScreenCaptureFeature extends CaptureRestrictionFeature {

    /**
     * @param manager     Kyocera MDM policy manager
     * @param adminName   Device admin
     * @param settingsStorage Persistent storage
     * @param logger      Logger
     */
    @Inject
    public DisableScreenCaptureFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                       final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 2 goes to CaptureRestrictionFeature with the key. The microphone and clipboard
        // features pass 1 and 4.
        super(manager, adminName, settingsStorage, logger, createKey("DisableScreenCapture"), 2);
    }
}
