/*
 * Maps the require-Bluetooth-password restriction onto the injected BluetoothPolicy without
 * inverting it: isFeatureEnabled reads whether a password is required to turn Bluetooth on, and
 * setFeatureState registers a LogEvent and then writes the requested flag straight through.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.app.enterprise.BluetoothPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class RequireBluetoothPasswordFeature extends BaseFeature {

    private final BluetoothPolicy bluetoothPolicy;

    @Inject
    public RequireBluetoothPasswordFeature(final SettingsStorage storage,
                                           final BluetoothPolicy bluetoothPolicy,
                                           final LogDispatcher logger) {
        super(storage, createKey("RequireBTPassword"), logger);
        this.bluetoothPolicy = bluetoothPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return bluetoothPolicy.isRequiredPasswordForEnable();
    }

    @Override
    protected void setFeatureState(final boolean isFeatureOn) {
        // The LogEvent carries the inverse of the requested flag, so a call with true logs false;
        // it is registered before the policy is changed.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "RequireBTPassword", !isFeatureOn));
        bluetoothPolicy.setRequiredPasswordForEnable(isFeatureOn);
    }
}
