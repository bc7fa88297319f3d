/*
 * Hands the DisableDhcp key and a flag of 1 to NetworkFunctionsFeature, which carries all of this
 * feature's behaviour.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.NetworkFunctionsFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableDhcpFeature extends NetworkFunctionsFeature {
    /**
     * Named constant for the value passed to NetworkFunctionsFeature; the value is read only by
     * that base class.
     */
    private static final int DHCP_FLAG = 1;

    /**
     * @param manager        Kyocera MDM policy manager
     * @param adminName      Device admin
     * @param settingStorage Persistent storage
     * @param logger         Logger
     */

    @Inject
    public DisableDhcpFeature(final MdmPolicyManager manager, final @Admin ComponentName adminName,
                              final SettingsStorage settingStorage, final LogDispatcher logger) {
        // The key comes from createKey, unlike features that declare a public StorageKey under
        // DeviceFeature.
        super(manager, adminName, settingStorage, logger, createKey("DisableDhcp"), DHCP_FLAG);
    }
}
