/*
 * Exposes Bluetooth desktop connectivity as an inverted BaseFeature flag. The feature reads as
 * enabled when the BluetoothPolicy reports connectivity off, and a feature state of true turns
 * connectivity off.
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

public class DisableBtDesktopConnectivityFeature extends BaseFeature {
    private final BluetoothPolicy bluetoothPolicy;

    @Inject
    public DisableBtDesktopConnectivityFeature(
            final SettingsStorage settingsStorage,
            final BluetoothPolicy bluetoothPolicy,
            final LogDispatcher logDispatcher
    ) {
        super(settingsStorage, createKey("DisableBTDesktopConnectivity"), logDispatcher);
        this.bluetoothPolicy = bluetoothPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        // Negation turns the policy's enabled state into the disabled state that the feature key
        // names.
        return !bluetoothPolicy.isDesktopConnectivityEnabled();
    }

    @Override
    protected void setFeatureState(final boolean featureState) {
        // Both the log event and the policy write use !featureState, so true becomes a
        // connectivity state of false.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableBTDesktopConnectivity", !featureState));

        //Allow Bluetooth desktop connectivity
        bluetoothPolicy.setDesktopConnectivityState(!featureState);
    }
}
