package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.MdmUsbRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Prevents USB connection consumer device memory in the mode of media player.
 */
public class DisableUsbMediaPlayerFeature extends MdmUsbRestrictionFeature {

    /**
     * @param manager manager
     * @param adminName admin
     * @param settingsStorage storage
     * @param logger logger
     */
    @Inject
    public DisableUsbMediaPlayerFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                        final SettingsStorage settingsStorage, final LogDispatcher logger) {
        // The value 8 goes to MdmUsbRestrictionFeature with the key. The USB debugging and mass
        // storage features pass 2 and 4.
        super(manager, adminName, settingsStorage, logger, createKey("DisableUsbMediaPlayer"), 8);
    }
}
