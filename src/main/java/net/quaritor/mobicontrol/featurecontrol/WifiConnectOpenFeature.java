/*
 * Block on connecting to open Wi-Fi networks, built on MdmWifiRestrictionFeature. It stores its
 * state under DisableWifiConnectOpen and passes 2 as the parent's last argument.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.MdmWifiRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * 	Wi-Fi Connect Open Networks block feature.
 */
public class WifiConnectOpenFeature extends MdmWifiRestrictionFeature {

	@Inject
	public WifiConnectOpenFeature(MdmPolicyManager policyManager, @Admin ComponentName admin, SettingsStorage settingsStorage, LogDispatcher logger) {
		// Sibling Wi-Fi features pass 4, 8 and 16 in this position.
		super(policyManager, admin, settingsStorage, logger, 
				createKey("DisableWifiConnectOpen"), 
				2);

	}

}
