/*
 * Supplies the feature set for this vendor's MDM recipes. configure keeps the base bindings, adds
 * one shared camera policy and routes FeaturePolicies to the feature manager. bindFeatures appends
 * twenty-one features after the base module's, most of them the Lg-prefixed classes from the
 * feature subpackages. The command handler applies and rolls them back in that binding order.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.application.LgDisableBrowserFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.LgDisableTetheringFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.LgDisableUnknownSourcesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.LgDisableVoiceDialerFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.LgGpsStateFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.PersistGpsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.LgBluetoothFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.LgCellularDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.LgSdCardFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions.OutgoingSmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.DisableCameraFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.LgDisableFactoryResetFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.LgDisableRemoveAgentFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.LgDisableScreenCaptureFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.roaming.LgRoamingDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.roaming.RoamingSyncFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.LgBluetoothTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.LgUsbDebuggingControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.LgUsbTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.LgDisableWifiFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.LgMinimumWifiSecurityFeature;
import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicies;
import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicy;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Feature control on LG devices: the LG MDM restrictions, with the camera and roaming sync through
 * the feature manager's policies.
 */
@ConfigRecipes(recipes = {DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31})
@ConfigSet(configs = Vendor.LG)
@ModuleName("feature-control")
public class LgFeatureControlModule extends FeatureControlBaseModule {
    @Override
    protected void configure() {
        // The base bindings come first; the two below must not repeat a key the base module binds,
        // since Guice rejects a second binding of one key.
        super.configure();
        // Singleton scope means every injection of FeaturePolicy gets the same camera policy
        // object.
        bind(FeaturePolicy.class).to(Enterprise40CameraPolicy.class).in(Singleton.class);
        // No scope is given, so each injection of FeaturePolicies gets its own FeatureManager
        // unless that class declares a scope itself.
        bind(FeaturePolicies.class).to(FeatureManager.class);
    }

    @Override
    protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // The base module's features come first in the set and run first.
        super.bindFeatures(multibinder);
        multibinder.addBinding().to(DisableCameraFeature.class);
        multibinder.addBinding().to(RoamingSyncFeature.class);
        multibinder.addBinding().to(LgBluetoothFeature.class);
        multibinder.addBinding().to(LgBluetoothTetheringControlFeature.class);
        multibinder.addBinding().to(LgUsbTetheringControlFeature.class);
        multibinder.addBinding().to(LgDisableTetheringFeature.class);
        multibinder.addBinding().to(LgUsbDebuggingControlFeature.class);
        multibinder.addBinding().to(LgDisableWifiFeature.class);
        multibinder.addBinding().to(LgMinimumWifiSecurityFeature.class);
        multibinder.addBinding().to(LgCellularDataFeature.class);
        multibinder.addBinding().to(LgRoamingDataFeature.class);
        multibinder.addBinding().to(LgGpsStateFeature.class);
        // Imported from feature.application; another module binds an unimported class with this
        // simple name from this package, so the import decides which class runs here.
        multibinder.addBinding().to(PersistGpsFeature.class);
        multibinder.addBinding().to(LgSdCardFeature.class);
        multibinder.addBinding().to(LgDisableBrowserFeature.class);
        multibinder.addBinding().to(LgDisableUnknownSourcesFeature.class);
        multibinder.addBinding().to(LgDisableVoiceDialerFeature.class);
        multibinder.addBinding().to(OutgoingSmsFeature.class);
        multibinder.addBinding().to(LgDisableFactoryResetFeature.class);
        multibinder.addBinding().to(LgDisableRemoveAgentFeature.class);
        // The list ends here; on wipe these are rolled back in this same order, not in reverse.
        multibinder.addBinding().to(LgDisableScreenCaptureFeature.class);
    }
}
