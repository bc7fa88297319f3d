/*
 * Guice module that keeps the base enterprise feature-control bindings, binds FeaturePolicy to
 * Enterprise40CameraPolicy as a singleton, and adds ten rollbackable features. These cover
 * cellular and background data, clipboard, NFC, Wi-Fi Direct, USB, Bluetooth and combined
 * tethering, USB mass storage and outgoing calls. Its annotations mark it enabled under the
 * feature-control module name with a minor-14 version requirement.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.application.ConnectivityCellularDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.DisableBackgroundDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.DisableNfcFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.Enterprise30DisableClipboardFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.OutgoingCallsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.storage.Enterprise40DisableUsbMassStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.AllTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.BluetoothTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.UsbTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.WifiDirectTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicy;
import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@EnabledModule
@VersionRequirement(minor = 14)
@ModuleName("feature-control")
public class Enterprise40FeatureControlModule extends EnterpriseFeatureControlModule {
    @Override
    protected void configure() {
        super.configure();
        // Singleton scope gives FeatureManager and every other injection point the same policy
        // instance, so the device policy manager fetched in initialize is shared.
        bind(FeaturePolicy.class).to(Enterprise40CameraPolicy.class).in(Singleton.class);
    }

    @Override
    protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // Calling super first keeps the base features; each addBinding below adds one more element
        // to the same set.
        super.bindFeatures(multibinder);
        multibinder.addBinding().to(ConnectivityCellularDataFeature.class);
        multibinder.addBinding().to(Enterprise30DisableClipboardFeature.class);
        multibinder.addBinding().to(DisableNfcFeature.class);
        multibinder.addBinding().to(WifiDirectTetheringControlFeature.class);
        multibinder.addBinding().to(UsbTetheringControlFeature.class);
        multibinder.addBinding().to(BluetoothTetheringControlFeature.class);
        multibinder.addBinding().to(AllTetheringControlFeature.class);
        multibinder.addBinding().to(Enterprise40DisableUsbMassStorageFeature.class);
        multibinder.addBinding().to(OutgoingCallsFeature.class);
        multibinder.addBinding().to(DisableBackgroundDataFeature.class);
    }
}
