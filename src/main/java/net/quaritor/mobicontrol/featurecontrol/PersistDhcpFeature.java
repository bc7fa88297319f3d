/*
 * Feature that reuses NetworkFunctionsFeature's MdmPolicyManager handling for the setting stored
 * under the PersistDhcp key, with 2 passed as the parent's last constructor argument.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.NetworkFunctionsFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * 	Persist Dhcp setting feature.
 */
public class PersistDhcpFeature extends NetworkFunctionsFeature {

	/**
	 * Goes to the parent as its last constructor argument. VpnFeature, on the same parent, passes
	 * 1 in that place.
	 */
	private static final int persistDhcpFlag = 2;

	@Inject
	public PersistDhcpFeature(MdmPolicyManager policyManager, @Admin ComponentName admin, SettingsStorage settingsStorage,
			LogDispatcher logger) {
		// The stored state lives under the key built from "PersistDhcp".
		super(policyManager, admin, settingsStorage, logger, 
				createKey("PersistDhcp"), 
				persistDhcpFlag);

	}
}
