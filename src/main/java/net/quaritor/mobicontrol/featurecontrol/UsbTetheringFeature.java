/*
 * USB tethering block built on MdmUsbRestrictionFeature. It stores its state under the
 * DisableUSBTethering key and passes 1 as the parent's last argument; all policy logic sits in the
 * parent.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.ComponentName;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.kyocera.MdmUsbRestrictionFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * 	USB Tethering block feature.
 */
public class UsbTetheringFeature extends MdmUsbRestrictionFeature {

	@Inject
	public UsbTetheringFeature(MdmPolicyManager policyManager, @Admin ComponentName admin,
			SettingsStorage settingsStorage, LogDispatcher logger) {
		// The key name and the value 1 are the only things this subclass supplies.
		super(policyManager, admin, settingsStorage, logger, 
				createKey("DisableUSBTethering"), 
				1);
	}
}
