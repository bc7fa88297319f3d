/*
 * Feature built on LocationRequiredFeature that keeps its state under a public StorageKey and
 * passes 2 as the parent's last argument. All behaviour comes from the parent.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.LocationRequiredFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * 	Persist GPS setting feature.
 */
public class PersistGpsFeature extends LocationRequiredFeature {

	/**
	 * Built directly with StorageKey.create in the DeviceFeature group instead of createKey. It is
	 * static and public, so other code can address the same stored value without an instance.
	 */
	public static final StorageKey persistGpsKey = StorageKey.create("DeviceFeature", "PersistGps");

	@Inject
	public PersistGpsFeature(MdmPolicyManager policyManager, @Admin ComponentName admin, SettingsStorage settingsStorage,
			LogDispatcher logger) {
		// PersistNetworkFeature, on the same parent, passes 1 where this passes 2.
		super(policyManager, admin, settingsStorage, logger, 
				persistGpsKey, 
				2);

	}

}
