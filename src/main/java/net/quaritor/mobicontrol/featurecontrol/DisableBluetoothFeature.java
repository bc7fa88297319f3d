/*
 * Turns the Bluetooth restriction on or off through one bit of the Bluetooth restriction word.
 * BluetoothRestrictionFeature handles the read-modify-write, and this class publishes its storage
 * key as a public constant.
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

public class DisableBluetoothFeature extends BluetoothRestrictionFeature {
    /**
     * Bit 0 of the Bluetooth word. Several features change this same word, so each must own a
     * different bit.
     */
    private static final int BLUETOOTH_MASK = 0x01;

    /**
     * This is static, so it is built once when the class loads and every instance shares it. The
     * other Bluetooth features instead create their key inside the constructor call.
     */
    public static final StorageKey disableBluetoothKey = createKey("DisableBluetooth");

    @Inject
    public DisableBluetoothFeature(final MdmPolicyManager policyManager,
                                   @Admin final ComponentName adminComponent,
                                   final SettingsStorage settingsStorage,
                                   final LogDispatcher logger) {
        super(policyManager, adminComponent, settingsStorage, logger, disableBluetoothKey, BLUETOOTH_MASK);
    }
}
