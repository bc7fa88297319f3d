/*
 * Supplies the feature set for this vendor's devices: configure keeps the base bindings and adds
 * one shared policy manager, and bindFeatures appends forty-four features after those of the base
 * module. The command handler applies and rolls back the features in this binding order.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Feature control on Kyocera devices: each feature is one bit of a restriction word of the Kyocera
 * policy manager, which the device has once.
 */
@ConfigSet(configs = Vendor.KYOCERA)
@ModuleName("feature-control")
public class KyoceraFeatureControlModule extends FeatureControlBaseModule {
    @Override
    protected void configure() {
        // The base bindings are made first; this module only adds to them.
        super.configure();
        // Singleton scope gives every feature that injects the policy manager the same instance;
        // unscoped, Guice would build a fresh one for each injection point.
        bind(MdmPolicyManager.class).in(Singleton.class);
    }

    @Override
    protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // The base module's features are added first, so they come first in the injected set and
        // run before these.
        super.bindFeatures(multibinder);
        // A new feature needs one more line here, and its place in this list is its place in the
        // apply and wipe order.
        multibinder.addBinding().to(BlockOsUpgradeFeature.class);
        multibinder.addBinding().to(DisableAllTetheringFeature.class);
        multibinder.addBinding().to(DisableBluetoothFeature.class);
        multibinder.addBinding().to(DisableBrowserFeature.class);
        multibinder.addBinding().to(DisableBtDataTransferFeature.class);
        multibinder.addBinding().to(DisableBtDiscoverableFeature.class);
        multibinder.addBinding().to(DisableBtOutgoingCallsFeature.class);
        multibinder.addBinding().to(DisableBtTetheringFeature.class);
        multibinder.addBinding().to(DisableCellularDataFeature.class);
        multibinder.addBinding().to(DisableClipboardFeature.class);
        multibinder.addBinding().to(DisableDateTimeChangeFeature.class);
        multibinder.addBinding().to(DisableDhcpFeature.class);
        multibinder.addBinding().to(DisableFactoryResetFeature.class);
        multibinder.addBinding().to(DisableGoogleBackupFeature.class);
        multibinder.addBinding().to(DisableLocationGpsFeature.class);
        multibinder.addBinding().to(DisableLocationNetworkFeature.class);
        multibinder.addBinding().to(DisableLocationPassiveFeature.class);
        multibinder.addBinding().to(DisableLocationSetupFeature.class);
        multibinder.addBinding().to(DisableMassStorageFeature.class);
        multibinder.addBinding().to(DisableMessagingFeature.class);
        multibinder.addBinding().to(DisableMicrophoneFeature.class);
        multibinder.addBinding().to(DisableNfcFeature.class);
        multibinder.addBinding().to(DisableRemoteWipeFeature.class);
        multibinder.addBinding().to(DisableRemoveAgentFeature.class);
        multibinder.addBinding().to(DisableRoamingDataUsageFeature.class);
        multibinder.addBinding().to(DisableRoamingSyncingFeature.class);
        multibinder.addBinding().to(DisableRoamingVoiceFeature.class);
        multibinder.addBinding().to(DisableScreenCaptureFeature.class);
        multibinder.addBinding().to(DisableSdCardFeature.class);
        multibinder.addBinding().to(DisableSimCardLockResetFeature.class);
        multibinder.addBinding().to(DisableUnknownSourcesFeature.class);
        multibinder.addBinding().to(DisableUsbDebuggingFeature.class);
        multibinder.addBinding().to(DisableUsbMediaPlayerFeature.class);
        multibinder.addBinding().to(DisableWifiFeature.class);
        // None of these names is imported, so they resolve to classes in this package, not to the
        // same-named classes, such as PersistGpsFeature or VpnFeature, that other modules import
        // from feature subpackages.
        multibinder.addBinding().to(PersistDhcpFeature.class);
        multibinder.addBinding().to(PersistEncryptionFeature.class);
        multibinder.addBinding().to(PersistGpsFeature.class);
        multibinder.addBinding().to(PersistNetworkFeature.class);
        multibinder.addBinding().to(UsbTetheringFeature.class);
        multibinder.addBinding().to(VpnFeature.class);
        multibinder.addBinding().to(WifiAutoReconnectFeature.class);
        multibinder.addBinding().to(WifiChangesFeature.class);
        multibinder.addBinding().to(WifiConnectOpenFeature.class);
        // Wipe walks this same list in the same order as apply, so rollbacks are not performed in
        // reverse.
        multibinder.addBinding().to(WifiTetheringFeature.class);
    }
}
