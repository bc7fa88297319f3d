/*
 * Keeps the roaming behaviour of SamsungMdm1Restrictions but sends Wi-Fi, Bluetooth, camera and
 * microphone reads and writes to an injected RestrictionPolicy instead of MiscPolicy. Each setter
 * logs a LogEvent tagged with the MDM2 device model and then passes the block flag unchanged to
 * the matching RestrictionPolicy setter. Each getter passes the inherited enabledByDefault value.
 * The parent constructor still fetches MiscPolicy and RoamingPolicy.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 *  Samsung MDM 2 device restrictions; Wi-Fi, Bluetooth, camera and microphone go through {@link RestrictionPolicy}.
 */
public class SamsungMdm2Restrictions extends SamsungMdm1Restrictions {
	
	/**
	 * Injected separately rather than taken from EnterpriseDeviceManager. SamsungMdm3Restrictions
	 * reaches it through getRestrictionPolicy.
	 */
	private final RestrictionPolicy restrictionPolicy;
	
	@Inject
	public SamsungMdm2Restrictions(EnterpriseDeviceManager mdmManager, RestrictionPolicy restrictionPolicy) {
		// The parent sets up MiscPolicy and RoamingPolicy before this field is assigned.
		super(mdmManager);
		this.restrictionPolicy = restrictionPolicy;
	}
	
	public RestrictionPolicy getRestrictionPolicy() {
		return restrictionPolicy;
	}
	
	@Override
	public boolean isWifiEnabled() {
		// Returns RestrictionPolicy's answer, queried with false, in place of the MiscPolicy query
		// the parent would make.
		return restrictionPolicy.isWiFiEnabled(enabledByDefault);
	}
	
	@Override
	public void setWifiDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableWifi", block));
		restrictionPolicy.setWiFiState(block);
	}
	
	@Override
	public boolean isBluetoothEnabled() {
		return restrictionPolicy.isBluetoothEnabled(enabledByDefault);
	}
	
	@Override
	public void setBluetoothDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableBluetooth", block));
		restrictionPolicy.setBluetoothState(block);
	}
	
	@Override
	public boolean isCameraEnabled() {
		return restrictionPolicy.isCameraEnabled(enabledByDefault);
	}
	
	@Override
	public void setCameraDisabled(final boolean block){
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableCamera", block));
		restrictionPolicy.setCameraState(block);
	}
	
	@Override
	public boolean isMicrophoneEnabled(){
		return restrictionPolicy.isMicrophoneEnabled(enabledByDefault);
	}
	

	@Override
	public void setMicrophoneDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableMicrophone", block));
    	restrictionPolicy.setMicrophoneState(block);
    }
	
}
