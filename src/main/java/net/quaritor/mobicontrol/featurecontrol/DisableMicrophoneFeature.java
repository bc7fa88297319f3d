package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.CaptureRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * Feature to disable microphone for Kyocera devices.
 */
public class DisableMicrophoneFeature extends CaptureRestrictionFeature {

    /**
     * This key is public so other code can read the same stored setting. It is built directly
     * rather than through createKey.
     */
    public static final StorageKey DISABLE_MICROPHONE = StorageKey.create("DeviceFeature", "DisableMicrophone");

    /**
     * @param manager         Kyocera MDM policy manager
     * @param adminName       Device admin
     * @param settingsStorage Persistent storage
     * @param logger          Logger
     */
    @Inject
    public DisableMicrophoneFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                    final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 1 goes to CaptureRestrictionFeature with the key. The screen capture and
        // clipboard features pass 2 and 4.
        super(manager, adminName, settingsStorage, logger, DISABLE_MICROPHONE, 1);
    }
}
