package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.SdcardRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * Disable SD card for Kyocera devices.
 */
public class DisableSdCardFeature extends SdcardRestrictionFeature {

    /**
     * This key is public so other code can read the same stored setting. It is built directly
     * rather than through createKey.
     */
    public static final StorageKey DISABLE_SD_CARD = StorageKey.create("DeviceFeature", "DisableSDCard");

    /**
     * @param manager     Kyocera MDM policy manager
     * @param adminName   Device admin
     * @param settingsStorage Persistent storage
     * @param logger      Logger
     */
    @Inject
    public DisableSdCardFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 1 goes to SdcardRestrictionFeature with the key. No other shown feature
        // extends that base.
        super(manager, adminName, settingsStorage, logger, DISABLE_SD_CARD, 1);
    }
}
