/*
 * Restricts outgoing Bluetooth calls by owning one bit of the Bluetooth restriction word under its
 * own storage key. The bit arithmetic and the device calls are inherited from
 * BluetoothRestrictionFeature and BitmaskFeature.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.BluetoothRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableBtOutgoingCallsFeature extends BluetoothRestrictionFeature {
    /**
     * Bit 3. For example, with a current word of 0x01, enabling this feature writes 0x01 | 0x08 =
     * 0x09, so any other bit already set is kept.
     */
    static final int DISABLE_BT_OUTGOING_CALLS_MASK = 0x08;

    @Inject
    public DisableBtOutgoingCallsFeature(final MdmPolicyManager policyManager,
                                         @Admin final ComponentName adminComponent,
                                         final SettingsStorage settingsStorage,
                                         final LogDispatcher logger) {
        super(policyManager, adminComponent, settingsStorage, logger,
                createKey("DisableBTOutgoingCalls"),DISABLE_BT_OUTGOING_CALLS_MASK);
    }
}
