/*
 * Feature-control Guice module for the MX321 model recipe, with a minor-version requirement of 14.
 * It builds on Enterprise23FeatureControlModule, not the Enterprise40 base that the MX134 module
 * uses. On top of the inherited set it registers application install and uninstall controls,
 * Wi-Fi, USB and Bluetooth tethering plus a combined tethering control, and USB debugging and mass
 * storage. The general Mx restriction and setting features, background data and the vendor device
 * feature come last. Every entry is a RollbackableFeature added to one shared multibinder.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.application.EnterpriseDisableAppInstallFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.PreventUninstallAppsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.UnknownSourcesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.backgrounddata.BackgroundDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.motorola.MotorolaDeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.mx.MxRestrictionFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.mx.MxSettingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.BluetoothTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.AllTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.UsbTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.WifiTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.MassStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.UsbDebuggingFeature;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ModuleName("feature-control")
@ConfigRecipes(recipes = DeviceModel.MOTOROLA_MX321)
@VersionRequirement(minor = 14)
@ConfigSet(configs = Vendor.MOTOROLA)
public class MotorolaMx321FeatureModule extends Enterprise23FeatureControlModule {
	@Override
	protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
		// Super first keeps the Enterprise23 bindings at the front of the injected set.
		super.bindFeatures(multibinder);

		multibinder.addBinding().to(EnterpriseDisableAppInstallFeature.class);
		multibinder.addBinding().to(PreventUninstallAppsFeature.class);
		multibinder.addBinding().to(UnknownSourcesFeature.class);

		// The per-transport tethering features are registered before AllTetheringControlFeature,
		// so the combined control comes after them in iteration order.
		multibinder.addBinding().to(WifiTetheringControlFeature.class);
		multibinder.addBinding().to(UsbTetheringControlFeature.class);
		multibinder.addBinding().to(BluetoothTetheringControlFeature.class);
		multibinder.addBinding().to(AllTetheringControlFeature.class);
		multibinder.addBinding().to(BluetoothTetheringControlFeature.class);
		multibinder.addBinding().to(UsbDebuggingFeature.class);
		multibinder.addBinding().to(MassStorageFeature.class);

		// The closing four bindings match the tail of the MX134 module: Mx restriction, Mx
		// setting, background data, vendor device feature.
		multibinder.addBinding().to(MxRestrictionFeature.class);
		multibinder.addBinding().to(MxSettingFeature.class);
		multibinder.addBinding().to(BackgroundDataFeature.class);
		multibinder.addBinding().to(MotorolaDeviceFeature.class);
	}
}
