/*
 * Exposes Bluetooth data transfer as an inverted BaseFeature flag. The feature reads as enabled
 * when the BluetoothPolicy disallows transfer, and setting the feature to true writes allow=false.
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

public class DisableBtDataTransferFeature extends BaseFeature {
    private final BluetoothPolicy bluetoothPolicy;

    @Inject
    public DisableBtDataTransferFeature(
            final SettingsStorage settingsStorage,
            final BluetoothPolicy bluetoothPolicy,
            final LogDispatcher logDispatcher
    ) {
        super(settingsStorage, createKey("DisableBTDataTransfer"), logDispatcher);
        this.bluetoothPolicy = bluetoothPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Negated because the policy reports whether transfer is allowed.
        return !bluetoothPolicy.getAllowBluetoothDataTransfer();
    }

    @Override
    protected void setFeatureState(final boolean featureState) {
        // The log event and the policy call both receive the allowed value, so a featureState of
        // true is logged and applied as false.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableBTDataTransfer", !featureState));

        //Allow Bluetooth data transfer
        bluetoothPolicy.setAllowBluetoothDataTransfer(!featureState);
    }
}
