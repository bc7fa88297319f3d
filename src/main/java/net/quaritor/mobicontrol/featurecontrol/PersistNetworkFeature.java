/*
 * Feature built on LocationRequiredFeature that stores its state under the PersistNetwork key and
 * passes 1 as the parent's last argument.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.LocationRequiredFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * 	Persist Network setting feature.
 */
public class PersistNetworkFeature extends LocationRequiredFeature {

	@Inject
	public PersistNetworkFeature(MdmPolicyManager policyManager, @Admin ComponentName admin,
			SettingsStorage settingsStorage, LogDispatcher logger) {
		// Same parent and constructor shape as PersistGpsFeature. The last argument is 1 here and
		// 2 there, and the key is built with createKey.
		super(policyManager, admin, settingsStorage, logger, 
				createKey("PersistNetwork"), 
				1);

	}

}
