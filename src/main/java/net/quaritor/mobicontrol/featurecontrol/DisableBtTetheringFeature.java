/*
 * Hands a public DeviceFeature storage key and the value 2 to BluetoothRestrictionFeature, which
 * holds all the behaviour of this feature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.BluetoothRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * Disables tethering through Bluetooth.
 */
public class DisableBtTetheringFeature extends BluetoothRestrictionFeature {

    /**
     * Built with StorageKey.create under DeviceFeature rather than with createKey, and public, so
     * other classes can refer to the same setting.
     */
    public static final StorageKey DISABLE_BT_TETHERING = StorageKey.create("DeviceFeature", "DisableBTTethering");

    /**
     * @param manager     Kyocera MDM policy manager
     * @param adminName   Device admin
     * @param settingStorage Persistent storage
     * @param logger      Logger
     */
    @Inject
    public DisableBtTetheringFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                                     final SettingsStorage settingStorage, final LogDispatcher logger) {
        // DisableBrowserFeature and DisableUsbDebuggingFeature also pass 2, but to different base
        // classes, so the value only has meaning together with BluetoothRestrictionFeature.
        super(manager, adminName, settingStorage, logger, DISABLE_BT_TETHERING, 2);
    }
}
