/*
 * Wi-Fi tethering block built on MdmWifiRestrictionFeature. It stores its state under
 * DisableWifiTethering and passes 8 as the parent's last argument.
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
 * 	Wi-Fi Tethering block feature.
 */
public class WifiTetheringFeature extends MdmWifiRestrictionFeature {
	
	@Inject
	public WifiTetheringFeature(MdmPolicyManager policyManager, @Admin ComponentName admin,
			SettingsStorage settingsStorage, LogDispatcher logger) {
		// Sibling Wi-Fi features pass 2, 4 and 16 in this position.
		super(policyManager, admin, settingsStorage, logger, 
				createKey("DisableWifiTethering"), 
				8);

	}
}
