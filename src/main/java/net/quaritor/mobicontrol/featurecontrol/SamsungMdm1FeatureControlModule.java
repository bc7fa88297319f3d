/*
 * Starts the chain of MDM-version modules. configure binds DeviceRestrictions once, to whatever
 * class getRestrictionsClass names, and bindFeatures adds six features after the base module's.
 * Subclasses change the restrictions by overriding the getter, and they extend the feature list by
 * calling super first.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.EnterpriseDisableCameraFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.ApplicationInstallationFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.EnterpriseDisableBluetoothFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.recording.AudioRecordingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.recording.VideoRecordingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.EnterpriseDisableWifiFeature;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Feature control on Samsung MDM 1: camera, Bluetooth and Wi-Fi through {@link SamsungMdm1Restrictions},
 * and the features of the restriction and application policies. The later Samsung modules build on
 * this one.
 */
@ConfigRecipes(recipes = DeviceModel.SAMSUNG_MDM1)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("feature-control")
public class SamsungMdm1FeatureControlModule extends FeatureControlBaseModule {
    @Override
    protected void configure() {
        super.configure();
        // Binding through the getter keeps a single DeviceRestrictions binding in the whole chain;
        // a subclass that bound the key again would make Guice fail with a duplicate binding.
        bind(DeviceRestrictions.class).to(getRestrictionsClass()).in(Singleton.class);
    }

    /**
     * @return the device restrictions of this MDM version
     */
    protected Class<? extends DeviceRestrictions> getRestrictionsClass() {
        // Overridden by MDM 2 and MDM 3; MDM 2.1 inherits the MDM 2 class and MDM 4 inherits the
        // MDM 3 class.
        return SamsungMdm1Restrictions.class;
    }

    @Override
    protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
        super.bindFeatures(multibinder);
        // Every later version keeps these six, since each of them calls super.bindFeatures before
        // adding its own.
        multibinder.addBinding().to(EnterpriseDisableCameraFeature.class);
        multibinder.addBinding().to(EnterpriseDisableBluetoothFeature.class);
        multibinder.addBinding().to(EnterpriseDisableWifiFeature.class);
        multibinder.addBinding().to(AudioRecordingFeature.class);
        multibinder.addBinding().to(VideoRecordingFeature.class);
        multibinder.addBinding().to(ApplicationInstallationFeature.class);
    }
}
