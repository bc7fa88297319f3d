/*
 * Wi-Fi auto-reconnect block built on MdmWifiRestrictionFeature. It stores its state under
 * DisableWifiAutoReconnect and passes 16 as the parent's last argument.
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
 * 	Wi-Fi Auto Reconnect block feature.
 */
public class WifiAutoReconnectFeature extends MdmWifiRestrictionFeature {

	/**
	 * Across the four MdmWifiRestrictionFeature subclasses here, this argument takes 2, 4, 8 and
	 * 16, one value each.
	 */
	private static final int autoReconnectFlag = 16;

	@Inject
	public WifiAutoReconnectFeature(MdmPolicyManager policyManager, @Admin ComponentName admin,
			SettingsStorage settingsStorage, LogDispatcher logger) {
		// The parent receives the key and this value and does all the policy work.
		super(policyManager, admin, settingsStorage, logger, 
				createKey("DisableWifiAutoReconnect"), 
				autoReconnectFlag);

	}
}
