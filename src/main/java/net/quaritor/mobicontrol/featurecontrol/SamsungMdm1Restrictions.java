/*
 * Implements DeviceRestrictions by forwarding each call to the MiscPolicy or RoamingPolicy
 * obtained from EnterpriseDeviceManager in the constructor. Wi-Fi, Bluetooth, camera and
 * microphone go through MiscPolicy; roaming data, sync and push go through RoamingPolicy. Every
 * setter except setRoamingPush first records a LogEvent, tagged with the device-model constant and
 * a feature name, through the static LogRegistry.register, then calls the policy.
 * SamsungMdm2Restrictions and SamsungMdm3Restrictions override the radio and device methods while
 * keeping the roaming ones.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.MiscPolicy;
import android.app.enterprise.RoamingPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * Samsung MDM 1 device restrictions, backed by {@link MiscPolicy} and {@link RoamingPolicy}.
 */
public class SamsungMdm1Restrictions implements DeviceRestrictions {
	/**
	 * Passed as the argument to every enabled-query on MiscPolicy here and on RestrictionPolicy in
	 * the MDM2 subclass. Protected so the subclasses reuse the same false value.
	 */
	protected final static boolean enabledByDefault = false;

	private final MiscPolicy miscPolicy;
	private final RoamingPolicy roamingPolicy;

	@Inject
	private LogRegistry eventBus;

	/**
	 * Both policy objects are fetched once here and held in final fields, so every later call goes
	 * to the same instances.
	 */
	@Inject
	public SamsungMdm1Restrictions(EnterpriseDeviceManager enterpriseDeviceManager) {
		miscPolicy = enterpriseDeviceManager.getMiscPolicy();
		roamingPolicy = enterpriseDeviceManager.getRoamingPolicy();
	}

	@Override
	public void setWifiDisabled(final boolean block) {
		// The log event is registered before the policy call, so it is recorded even when
		// setWiFiState throws.
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM1, "DisableWifi", block));
		miscPolicy.setWiFiState(block);
	}

	@Override
	public void setBluetoothDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM1, "DisableBluetooth", block));
		miscPolicy.setBluetoothState(block);
	}

    @Override
    public void setCameraDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM1, "DisableCamera", block));
    	miscPolicy.setCameraState(block);        
    }

    @Override
    public void setMicrophoneDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM1, "DisableMicrophone", block));
    	miscPolicy.setMicrophoneState(block);
    }

    @Override
    public boolean isWifiEnabled() {
        // Each of the four MiscPolicy getters passes enabledByDefault, false, as the query
        // argument.
        return miscPolicy.isWiFiEnabled(enabledByDefault);
    }

    @Override
    public boolean isBluetoothEnabled() {
        return miscPolicy.isBluetoothEnabled(enabledByDefault);
    }

    @Override
    public boolean isCameraEnabled() {
    	return miscPolicy.isCameraEnabled(enabledByDefault);
    }

    @Override
    public boolean isMicrophoneEnabled() {
    	return miscPolicy.isMicrophoneEnabled(enabledByDefault);
    }

    @Override
    public void setRoamingDataDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM1, "DisableRoamingDataUsage", block));
    	roamingPolicy.setRoamingData(block);
    }

    @Override
    public void setRoamingSyncDisabled(final boolean block) {
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM1, "DisableRoamingSyncing", block));
    	roamingPolicy.setRoamingSync(block);
    }

    /**
     * Forwards the flag straight to RoamingPolicy without registering a LogEvent.
     */
    @Override
    public void setRoamingPush(final boolean disable) {
        roamingPolicy.setRoamingPush(disable);
    }

    /**
     * Roaming getters take no argument, unlike the MiscPolicy queries above.
     */
    @Override
    public boolean isRoamingDataEnabled() {
        return roamingPolicy.isRoamingDataEnabled();
    }

    @Override
    public boolean isRoamingSyncEnabled() {
        return roamingPolicy.isRoamingSyncEnabled();
    }

    @Override
    public boolean isRoamingPushEnabled() {
        return roamingPolicy.isRoamingPushEnabled();
    }
}
