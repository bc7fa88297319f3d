/*
 * Keeps all of the MDM 2 bindings and swaps only the media hook, so the two V21 features replace
 * the MDM 2 pair instead of joining it.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.feature.devicefunctionality.DisableUSBMediaPlayerV21Feature;
import net.quaritor.mobicontrol.feature.syncandstorage.DisableKiesV21Feature;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Feature control on Samsung MDM 2.1: Kies and the USB media player share one USB restriction.
 */
@ConfigRecipes(recipes = DeviceModel.SAMSUNG_MDM21)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("feature-control")
public class SamsungMdm21FeatureControlModule extends SamsungMdm2FeatureControlModule {
    @Override
    protected void bindMediaFeatures(final Multibinder<RollbackableFeature> multibinder) {
        // There is no super call here; calling it would also bind KiesFeature and
        // DisableUsbMediaPlayerFeature.
        multibinder.addBinding().to(DisableKiesV21Feature.class);
        multibinder.addBinding().to(DisableUSBMediaPlayerV21Feature.class);
    }
}
