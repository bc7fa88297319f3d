/*
 * VPN connection block built on NetworkFunctionsFeature. It stores its state under a public
 * DisableVpn StorageKey and passes 1 as the parent's last argument.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.NetworkFunctionsFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * 	VPN Connection block feature.
 */
public class VpnFeature extends NetworkFunctionsFeature {
	/**
	 * Built with StorageKey.create in the DeviceFeature group and made public static, so other
	 * code can refer to the same stored value.
	 */
	public static final StorageKey disableVpnKey = StorageKey.create("DeviceFeature", "DisableVpn");

	@Inject
	public VpnFeature(MdmPolicyManager mdmPolicyManager, @Admin ComponentName adminC, SettingsStorage storage, LogDispatcher logger) {
		// PersistDhcpFeature, on the same parent, passes 2 here.
		super(mdmPolicyManager, adminC, storage, logger, disableVpnKey, 1);
	}

}
