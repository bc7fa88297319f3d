/*
 * Registers the enterprise set of rollbackable features with a Guice multibinder, on top of
 * whatever the base module binds. It also binds DeviceRestrictions to FeatureManager as a
 * singleton. Subclasses that override bindFeatures and call super first inherit that restriction
 * binding and every feature added here. Guice merges all addBinding calls on one multibinder into
 * a single injected Set, so this list joins what the parent and any subclass add.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.EnterpriseDisableCameraFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.EnterpriseDisableAppInstallFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.PreventUninstallAppsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.EnterpriseDisableBrowserFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.EnterpriseDisableMarketFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.UnknownSourcesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.DiscoverableModeFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.EnterpriseDisableBluetoothFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.BluetoothTetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.storage.Enterprise22DisableSdCardAccessFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.DisableWifiChangesFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.EnterpriseDisableWifiFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.WifiTetheringControlFeature;

/**
 * The {@code EnterpriseFeatureControlModule} abstract class contains Enterprise specific features.
 */
public abstract class EnterpriseFeatureControlModule extends FeatureControlBaseModule {
	@Override
	protected void bindFeatures(final Multibinder<RollbackableFeature> multibinder) {
		// Calling the base first keeps its features in the shared set. The Set's iteration order
		// follows binding order, so base features come before these.
		super.bindFeatures(multibinder);
		// Singleton scope makes every injection point that asks for DeviceRestrictions share one
		// FeatureManager instance. A subclass that skips super.bindFeatures loses this binding.
		bind(DeviceRestrictions.class).to(FeatureManager.class).in(Singleton.class);

		// The groups below are storage and application controls, then Bluetooth, browser, Wi-Fi
		// and camera, in that order in the injected set.
		multibinder.addBinding().to(Enterprise22DisableSdCardAccessFeature.class);
		multibinder.addBinding().to(EnterpriseDisableAppInstallFeature.class);
		multibinder.addBinding().to(PreventUninstallAppsFeature.class);
		multibinder.addBinding().to(UnknownSourcesFeature.class);
		multibinder.addBinding().to(EnterpriseDisableMarketFeature.class);

		multibinder.addBinding().to(EnterpriseDisableBluetoothFeature.class);
		multibinder.addBinding().to(DiscoverableModeFeature.class);
		multibinder.addBinding().to(BluetoothTetheringControlFeature.class);

		multibinder.addBinding().to(EnterpriseDisableBrowserFeature.class);

		multibinder.addBinding().to(EnterpriseDisableWifiFeature.class);
		multibinder.addBinding().to(DisableWifiChangesFeature.class);
		multibinder.addBinding().to(WifiTetheringControlFeature.class);

		multibinder.addBinding().to(EnterpriseDisableCameraFeature.class);
	}
}
