/*
 * Feature built on SdcardRestrictionFeature that stores its state under the PersistEncryption key
 * and passes 2 as the parent's last constructor argument. All policy work happens in the parent.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.SdcardRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * 	Persist Encryption policy block feature.
 */
public class PersistEncryptionFeature extends SdcardRestrictionFeature {

	@Inject
	public PersistEncryptionFeature(MdmPolicyManager policyManager, @Admin ComponentName admin, SettingsStorage settingsStorage,
			LogDispatcher logger) {
		// Only the key name and the value 2 set this class apart from other
		// SdcardRestrictionFeature subclasses.
		super(policyManager, admin, settingsStorage, logger, 
				createKey("PersistEncryption"), 
				2);

	}
}
