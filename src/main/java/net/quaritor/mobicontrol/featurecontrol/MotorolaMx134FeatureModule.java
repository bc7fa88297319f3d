/*
 * Feature-control Guice module tied by ConfigRecipes to one device model recipe, with a
 * minor-version requirement of 14, built on Enterprise40FeatureControlModule. On top of the
 * inherited set it registers the Mx134 restriction and setting features, the general Mx ones,
 * background data and the vendor device feature. All of them are RollbackableFeature bindings on
 * the same multibinder.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.backgrounddata.BackgroundDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.motorola.MotorolaDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.mx.MxRestrictionFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.mx.MxSettingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.mx134.Mx134RestrictionFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.mx134.Mx134SettingFeature;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ModuleName("feature-control")
@ConfigRecipes(recipes = DeviceModel.MOTOROLA_MX134)
@VersionRequirement(minor = 14)
@ConfigSet(configs = Vendor.MOTOROLA)
public class MotorolaMx134FeatureModule extends Enterprise40FeatureControlModule {

	@Override
	protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {

		// Inherited bindings go in first, so the Enterprise40 features precede these in the set's
		// order.
		super.bindFeatures(multibinder);
		// The Mx134-specific pair is bound before the general Mx pair, and the Set iterates them
		// in that order.
		multibinder.addBinding().to(Mx134RestrictionFeature.class);
		multibinder.addBinding().to(Mx134SettingFeature.class);
		multibinder.addBinding().to(MxRestrictionFeature.class);
		multibinder.addBinding().to(MxSettingFeature.class);
		multibinder.addBinding().to(BackgroundDataFeature.class);
		multibinder.addBinding().to(MotorolaDeviceFeature.class);

	}

}
