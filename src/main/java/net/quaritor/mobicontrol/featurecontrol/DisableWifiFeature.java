/*
 * Turns Wi-Fi on or off as one bit of the Wi-Fi restriction word kept by MdmPolicyManager.
 * MdmWifiRestrictionFeature does the read-modify-write and logs a warning if the device rejects
 * the write.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.MdmWifiRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableWifiFeature extends MdmWifiRestrictionFeature {
    /**
     * Bit 0 of the Wi-Fi word. Only this bit is tested or changed, so other Wi-Fi flags in the
     * word keep their values.
     */
    public static final int WIFI_ON_OFF_MASK = 0x01;

    @Inject
    public DisableWifiFeature(final MdmPolicyManager policyManager,
                              @Admin final ComponentName adminComponent,
                              final SettingsStorage settingsStorage,
                              final LogDispatcher logger) {
        super(policyManager, adminComponent, settingsStorage, logger, createKey("DisableWifi"), WIFI_ON_OFF_MASK);
    }
}
