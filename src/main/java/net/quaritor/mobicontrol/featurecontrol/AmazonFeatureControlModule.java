/*
 * Guice module that extends the base feature-control bindings with Amazon-specific features. It is
 * picked both by the AMAZON_MDM1 device recipe and by the Amazon vendor config set, under the
 * module name "feature-control". Every feature goes into one multibound set of
 * RollbackableFeature, which consumers receive as a whole.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.application.AmazonPersistGpsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.AmazonTurnGpsOnOffFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.AmazonUnknownSourcesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.AmazonDisableBluetoothFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.connectivity.AmazonCellularDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.AmazonDisableFactoryResetFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restrictions2.AmazonDisableRemoveAgentFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.roaming.AmazonRoamingDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.AmazonUsbDebuggingFeature;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Feature control on Amazon devices, through the Amazon policy manager.
 */
@ConfigRecipes(recipes = DeviceModel.AMAZON_MDM1)
@ConfigSet(configs = Vendor.AMAZON)
@ModuleName("feature-control")
public class AmazonFeatureControlModule extends FeatureControlBaseModule {
    @Override
    protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // The base bindings come first, so the set holds the common features plus these nine
        // Amazon ones; without this call only the Amazon features would be bound.
        super.bindFeatures(multibinder);
        // Each line adds one class to the set: Bluetooth, cellular data, roaming data, the two GPS
        // features, unknown sources, USB debugging, factory reset and agent removal.
        multibinder.addBinding().to(AmazonDisableBluetoothFeature.class);
        multibinder.addBinding().to(AmazonCellularDataFeature.class);
        multibinder.addBinding().to(AmazonRoamingDataFeature.class);
        multibinder.addBinding().to(AmazonPersistGpsFeature.class);
        multibinder.addBinding().to(AmazonTurnGpsOnOffFeature.class);
        multibinder.addBinding().to(AmazonUnknownSourcesFeature.class);
        multibinder.addBinding().to(AmazonUsbDebuggingFeature.class);
        multibinder.addBinding().to(AmazonDisableFactoryResetFeature.class);
        multibinder.addBinding().to(AmazonDisableRemoveAgentFeature.class);
    }
}
