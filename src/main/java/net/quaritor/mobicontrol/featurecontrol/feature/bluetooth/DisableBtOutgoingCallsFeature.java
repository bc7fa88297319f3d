/*
 * Exposes outgoing Bluetooth calls as an inverted BaseFeature flag. The feature reads as enabled
 * when the BluetoothPolicy does not allow the calls, and a feature state of true disallows them.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.app.enterprise.BluetoothPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class DisableBtOutgoingCallsFeature extends BaseFeature
{
	private final BluetoothPolicy bluetoothPolicy;

	@Inject
	public DisableBtOutgoingCallsFeature(final SettingsStorage settingsStorage,
                                         final BluetoothPolicy bluetoothPolicy,
                                         final LogDispatcher logDispatcher) {
		super(settingsStorage, createKey("DisableBTOutgoingCalls"), logDispatcher);
		this.bluetoothPolicy = bluetoothPolicy;
	}

	@Override
	public boolean isFeatureEnabled()
	{
		// Negated because the policy answers whether calls are allowed.
		return !bluetoothPolicy.isOutgoingCallsAllowed();
	}

	@Override
	protected void setFeatureState(final boolean featureState)
	{
		// The log event and allowOutgoingCalls both take !featureState, so true is logged and
		// applied as false.
		LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableBTOutgoingCalls", !featureState));

		// Allow outgoing Bluetooth calls
		bluetoothPolicy.allowOutgoingCalls(!featureState);
	}
}
