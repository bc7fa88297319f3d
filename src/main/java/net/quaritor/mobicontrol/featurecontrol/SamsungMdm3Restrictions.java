/*
 * Extends the MDM2 restrictions and replaces only the Wi-Fi and Bluetooth setters. These log with
 * the MDM3 device-model tag and call RestrictionPolicy.allowWiFi and allowBluetooth through the
 * inherited getter. Camera, microphone, all getters and roaming stay as inherited.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;

public class SamsungMdm3Restrictions extends SamsungMdm2Restrictions {
	
	@Inject
	public SamsungMdm3Restrictions(EnterpriseDeviceManager mdmManager,
			RestrictionPolicy restrictionsPolicy) {
		// Both arguments pass straight through; this class holds no state of its own.
		super(mdmManager, restrictionsPolicy);
	}
	
	@Override
	public void setWifiDisabled(final boolean disable) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3, "DisableWifi", disable));
		getRestrictionPolicy().allowWiFi(disable);
	}
	
	@Override
	public void setBluetoothDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM3, "DisableBluetooth", block));
		getRestrictionPolicy().allowBluetooth(block);
	}
}
