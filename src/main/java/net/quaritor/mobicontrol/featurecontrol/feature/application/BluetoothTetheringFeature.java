/*
 * Controls Bluetooth tethering through RestrictionPolicy under the key DisableBTTethering, where
 * the feature flag means Bluetooth tethering is off. The write happens only while tethering as a
 * whole reports enabled; otherwise setFeatureState only logs the event.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.app.enterprise.RestrictionPolicy;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class BluetoothTetheringFeature extends BaseFeature {
    private final RestrictionPolicy restrictionPolicy;

    @Inject
    public BluetoothTetheringFeature(RestrictionPolicy restrictionPolicy,
                                     SettingsStorage settingsStorage,
                                     LogDispatcher logger) {
        super(settingsStorage, createKey("DisableBTTethering"), logger);
        this.restrictionPolicy = restrictionPolicy;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !restrictionPolicy.isBluetoothTetheringEnabled();
    }

    @Override
    protected void setFeatureState(boolean enabled) {
        // The logged value is the flag as given, not its inverse, and it is registered whether or
        // not the write below happens.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableBTTethering", enabled));
        // When tethering as a whole is off, nothing is written. isFeatureEnabled then keeps
        // returning whatever isBluetoothTetheringEnabled reports, even if that does not match the
        // flag just given.
        if (restrictionPolicy.isTetheringEnabled()) {
            restrictionPolicy.setBluetoothTethering(!enabled);
        }
    }
}
