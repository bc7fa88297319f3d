/*
 * Wi-Fi changes block built on MdmWifiRestrictionFeature. It stores its state under
 * DisableWifiChanges and passes 4 as the parent's last argument.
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
 * 	Wi-Fi Changes block feature.
 */
public class WifiChangesFeature extends MdmWifiRestrictionFeature {

	@Inject
	public WifiChangesFeature(MdmPolicyManager policyManager, @Admin ComponentName admin,
			SettingsStorage settingsStorage, LogDispatcher logger) {
		// Sibling Wi-Fi features pass 2, 8 and 16 in this position.
		super(policyManager, admin, settingsStorage, logger, 
				createKey("DisableWifiChanges"), 
				4);

	}
}
