/*
 * Maps the Bluetooth data-transfer restriction to one stored setting and one bit of the Bluetooth
 * restriction word. Reading and writing go through BluetoothRestrictionFeature, which leaves the
 * other features' bits as they are.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.BluetoothRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableBtDataTransferFeature extends BluetoothRestrictionFeature {
    /**
     * Bit 2, visible only inside this package. If another Bluetooth feature used the same bit,
     * turning either one off would clear the bit for both.
     */
    static final int BT_DATA_TRANSFER_MASK = 0x04;

    @Inject
    public DisableBtDataTransferFeature(final MdmPolicyManager policyManager,
                                        @Admin final ComponentName adminComponent,
                                        final SettingsStorage settingsStorage,
                                        final LogDispatcher logger) {
        super(policyManager, adminComponent, settingsStorage, logger, createKey("DisableBTDataTransfer"), BT_DATA_TRANSFER_MASK);
    }
}
