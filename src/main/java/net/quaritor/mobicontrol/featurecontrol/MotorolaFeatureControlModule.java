/*
 * Guice module that keeps everything Enterprise23FeatureControlModule binds and adds
 * MotorolaDeviceFeature. Its annotations give it the feature-control name, a minor-version
 * requirement of 9 and the vendor config set.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.motorola.MotorolaDeviceFeature;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.Vendor;

@ModuleName(value = "feature-control")
@VersionRequirement(minor = 9)
@ConfigSet(configs = Vendor.MOTOROLA)
public class MotorolaFeatureControlModule extends Enterprise23FeatureControlModule {
	@Override
	protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
		// Super runs first so the inherited features stay in the set ahead of the one added here.
		super.bindFeatures(multibinder);
		multibinder.addBinding().to(MotorolaDeviceFeature.class);
	}
}
