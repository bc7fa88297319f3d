/*
 * Applies one on/off value for disabling tethering to the Bluetooth, WiFi Direct and USB tethering
 * features, in that order, and keeps its own flag as the reported state. The flag is written and
 * the event logged before any sub-feature runs, so the flag changes even when a sub-feature
 * throws. A FeatureException from one sub-feature stops the ones after it.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.tethering;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.Preconditions;

public class AllTetheringControlFeature extends BaseFeature {
    /**
     * Written only by setFeatureState and never read back from the sub-features, so it can differ
     * from their actual states.
     */
    private boolean enabled;
    private final BluetoothTetheringControlFeature bluetoothFeature;
    private final WifiDirectTetheringControlFeature wifiFeature;
    private final UsbTetheringControlFeature usbFeature;

    @Inject
    public AllTetheringControlFeature(final BluetoothTetheringControlFeature btTetheringFeature,
                                      final WifiDirectTetheringControlFeature wifiTetheringFeature,
                                      final UsbTetheringControlFeature usbTetheringFeature,
                                      final SettingsStorage settingsStorage,
                                      final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableAllTethering"), logger);
        Preconditions.checkNotNull(btTetheringFeature, "btTetheringFeature parameter can't be null.");
        Preconditions.checkNotNull(wifiTetheringFeature, "wifiTetheringFeature parameter can't be null.");
        Preconditions.checkNotNull(usbTetheringFeature, "usbTetheringFeature parameter can't be null.");

        this.bluetoothFeature = btTetheringFeature;
        this.wifiFeature = wifiTetheringFeature;
        this.usbFeature = usbTetheringFeature;
    }

    @Override
    public boolean isFeatureEnabled() {
        return enabled;
    }

    @Override
    public void setFeatureState(final boolean enable) throws FeatureException {
        enabled = enable;
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_40, "DisableAllTethering", enable));
        //Apply the same state to all the sub-features
        bluetoothFeature.applyFeatureState(enable);
        wifiFeature.applyFeatureState(enable);
        usbFeature.applyFeatureState(enable);
    }

}
