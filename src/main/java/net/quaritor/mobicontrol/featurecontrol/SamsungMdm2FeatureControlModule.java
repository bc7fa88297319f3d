/*
 * Extends MDM 1 in three ways: configure adds a singleton WifiPolicy, getRestrictionsClass
 * switches to the MDM 2 restrictions, and bindFeatures appends thirty-two features and then calls
 * three hooks. The hooks bind the media, voice-dialer and OS-upgrade features. Later versions
 * replace those by overriding a hook rather than binding a second class. With every hook at its
 * default, an MDM 2 device gets the six MDM 1 features plus thirty-six from here.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.enterprise.WifiPolicy;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.SamsungDisableRemoveAgentFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.BackgroundDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.BluetoothTetheringFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.NonMarketAppsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.RestrictionTetheringFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.UsbTetheringFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.VoiceDialerFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.WifiTetheringFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.BluetoothDiscoverableFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.DisableBtDataTransferFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.DisableBtDesktopConnectivityFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.DisableBtOutgoingCallsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.DisableBtPairingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.RequireBluetoothPasswordFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.CellularDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.MinimumCertificateSecurityLevelFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.MinimumWifiSecurityLevelFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.WifiChangesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.WifiProfilesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.WifiPromptCredentialsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.datetime.DisableDateTimeChangeFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.phone.EmergencyOnlyCallFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.GoogleBackupFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.KiesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.MassStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.SdCardFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.UsbDebuggingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.AndroidBeamFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.OtaUpgradeFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.DisableClipboardFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.DisableHomeKeyFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.DisableMockLocationsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.DisableNfcFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.DisableScreenCaptureFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.DisableUsbMediaPlayerFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.SamsungDisableFactoryResetFeature;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Feature control on Samsung MDM 2: adds the Bluetooth, Wi-Fi, phone and date-time policies. The
 * device keeps one Wi-Fi policy, shared by its features.
 */
@ConfigRecipes(recipes = DeviceModel.SAMSUNG_MDM2)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("feature-control")
public class SamsungMdm2FeatureControlModule extends SamsungMdm1FeatureControlModule {
    @Override
    protected void configure() {
        // super.configure binds DeviceRestrictions through the overridden getter below, so this
        // module never binds that key itself.
        super.configure();
        // An untargetted binding of the platform's WifiPolicy in singleton scope: every class
        // injected with it receives the same instance.
        bind(WifiPolicy.class).in(Singleton.class);
    }

    @Override
    protected Class<? extends DeviceRestrictions> getRestrictionsClass() {
        // Also in force for MDM 2.1, which does not override it; MDM 3 replaces it.
        return SamsungMdm2Restrictions.class;
    }

    @Override
    protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // MDM 1's six features, with the base module's before them, come first.
        super.bindFeatures(multibinder);
        // Thirty-two features follow in five groups; with MDM 1's six and the four hook bindings,
        // an MDM 2 or 2.1 device ends with forty-two beyond the base module's.
        multibinder.addBinding().to(SamsungDisableRemoveAgentFeature.class);
        multibinder.addBinding().to(BackgroundDataFeature.class);
        multibinder.addBinding().to(CellularDataFeature.class);
        multibinder.addBinding().to(NonMarketAppsFeature.class);
        multibinder.addBinding().to(RestrictionTetheringFeature.class);
        multibinder.addBinding().to(BluetoothTetheringFeature.class);
        multibinder.addBinding().to(UsbTetheringFeature.class);
        multibinder.addBinding().to(WifiTetheringFeature.class);

        multibinder.addBinding().to(BluetoothDiscoverableFeature.class);
        multibinder.addBinding().to(DisableBtDataTransferFeature.class);
        multibinder.addBinding().to(DisableBtDesktopConnectivityFeature.class);
        multibinder.addBinding().to(DisableBtOutgoingCallsFeature.class);
        multibinder.addBinding().to(DisableBtPairingFeature.class);
        multibinder.addBinding().to(RequireBluetoothPasswordFeature.class);

        // Several names here, such as WifiChangesFeature, DisableNfcFeature and
        // DisableClipboardFeature, also appear unimported in another vendor module; the imports
        // make these the subpackage classes, which differ from that module's.
        multibinder.addBinding().to(WifiChangesFeature.class);
        multibinder.addBinding().to(WifiProfilesFeature.class);
        multibinder.addBinding().to(WifiPromptCredentialsFeature.class);
        multibinder.addBinding().to(MinimumWifiSecurityLevelFeature.class);
        multibinder.addBinding().to(MinimumCertificateSecurityLevelFeature.class);

        multibinder.addBinding().to(DisableDateTimeChangeFeature.class);
        multibinder.addBinding().to(EmergencyOnlyCallFeature.class);
        multibinder.addBinding().to(GoogleBackupFeature.class);
        multibinder.addBinding().to(MassStorageFeature.class);
        multibinder.addBinding().to(SdCardFeature.class);
        multibinder.addBinding().to(UsbDebuggingFeature.class);
        multibinder.addBinding().to(AndroidBeamFeature.class);

        // No class is bound twice anywhere from MDM 1 to MDM 4; when a version needs a different
        // class for a setting, it overrides one of the hooks below.
        multibinder.addBinding().to(DisableClipboardFeature.class);
        multibinder.addBinding().to(DisableHomeKeyFeature.class);
        multibinder.addBinding().to(DisableMockLocationsFeature.class);
        multibinder.addBinding().to(DisableNfcFeature.class);
        multibinder.addBinding().to(DisableScreenCaptureFeature.class);
        multibinder.addBinding().to(SamsungDisableFactoryResetFeature.class);

        // The hooks run last, so what a subclass binds in them lands after the thirty-two features
        // above and before anything that subclass adds after its super call; for MDM 3 the V21
        // media pair comes before WifiHotspotChangesFeature.
        bindMediaFeatures(multibinder);
        // MDM 4 overrides this hook to bind SamsungSVoiceFeature in place of VoiceDialerFeature.
        bindVoiceDialerFeature(multibinder);
        // MDM 4 overrides this hook to bind OsUpdateFeature in place of OtaUpgradeFeature; MDM 2.1
        // and MDM 3 keep the default.
        bindOsUpgradeFeature(multibinder);
    }

    /**
     * Kies and the USB media player, which later versions control through their own calls.
     */
    protected void bindMediaFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // This default applies to MDM 2 only; MDM 2.1 and every module built on it override the
        // hook.
        multibinder.addBinding().to(KiesFeature.class);
        multibinder.addBinding().to(DisableUsbMediaPlayerFeature.class);
    }

    protected void bindVoiceDialerFeature(final Multibinder<RollbackableFeature> multibinder) {
        // Used by MDM 2, 2.1 and 3; an override that also called super would bind both classes.
        multibinder.addBinding().to(VoiceDialerFeature.class);
    }

    protected void bindOsUpgradeFeature(final Multibinder<RollbackableFeature> multibinder) {
        // The default keeps OtaUpgradeFeature for MDM 2 through MDM 3.
        multibinder.addBinding().to(OtaUpgradeFeature.class);
    }
}
