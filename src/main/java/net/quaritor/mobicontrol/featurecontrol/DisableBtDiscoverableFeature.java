/*
 * Ties the Bluetooth discoverability restriction to its own storage key and one bit of the shared
 * Bluetooth restriction word. Enabling or disabling it goes through the read-modify-write in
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

public class DisableBtDiscoverableFeature extends BluetoothRestrictionFeature {

    /**
     * Bit 4. For example, with a current word of 0x11, disabling this feature writes 0x11 & ~0x10
     * = 0x01, so bit 0 stays set.
     */
    static final int BT_DISCOVERABLE_MASK = 0x10;

    @Inject
    public DisableBtDiscoverableFeature(final MdmPolicyManager policyManager,
                                        @Admin final ComponentName adminComponent,
                                        final SettingsStorage settingsStorage,
                                        final LogDispatcher logger) {
        super(policyManager, adminComponent, settingsStorage, logger, createKey("DisableBTDiscoverable"), BT_DISCOVERABLE_MASK);
    }
}
