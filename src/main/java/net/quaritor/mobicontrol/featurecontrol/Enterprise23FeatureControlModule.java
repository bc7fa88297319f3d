/*
 * Guice module that keeps the base enterprise feature-control bindings, makes
 * Enterprise23CameraPolicy the shared FeaturePolicy and adds four rollbackable features to the
 * feature set. Its annotations mark it enabled under the feature-control module name with a
 * minor-9 version requirement.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.application.BackgroundDataFeature2;
import net.quaritor.mobicontrol.featurecontrol.feature.application.ConnectivityCellularDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.storage.Enterprise22DisableUsbMassStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.WifiTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.policies.FeaturePolicy;
import net.quaritor.mobicontrol.injection.EnabledModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

@EnabledModule
@VersionRequirement(minor = 9)
@ModuleName("feature-control")
public class Enterprise23FeatureControlModule extends EnterpriseFeatureControlModule {
    @Override
    protected void configure() {
        super.configure();
        // Singleton scope means FeatureManager's default policy and any other injection point
        // share one instance, and with it the held camera objects.
        bind(FeaturePolicy.class).to(Enterprise23CameraPolicy.class).in(Singleton.class);
    }

    @Override
    protected void bindFeatures(Multibinder<RollbackableFeature> multibinder) {
        // Calling super first keeps the base features; the lines below add to the same multibinder
        // set.
        super.bindFeatures(multibinder);
        multibinder.addBinding().to(WifiTetheringControlFeature.class);
        multibinder.addBinding().to(Enterprise22DisableUsbMassStorageFeature.class);
        multibinder.addBinding().to(BackgroundDataFeature2.class);
        multibinder.addBinding().to(ConnectivityCellularDataFeature.class);
    }
}
