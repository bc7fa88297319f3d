/*
 * Bindings for the lockscreen overlay on the listed recipes. It fetches the overlay handle from
 * the injected Context and registers the "LockscreenOverlay" apply command. It also exposes
 * LockscreenOverlayProcessor as the FeatureProcessor qualified by OverlayQualifier.
 */
package net.quaritor.mobicontrol.device;

import android.app.enterprise.lso.LockscreenOverlay;
import android.content.Context;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Support for Lockscreen Overlay Samsung Enterprise Edition.
 */
@ConfigRecipes({
        DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5 })
@ModuleName(value = "lockscreen-overlay")
public class LockscreenOverlayModule extends BindingModule {
	private final Context context;

	@Inject
	public LockscreenOverlayModule(@NotNull Context context) {
		this.context = context;
	}

	@Override
	protected void configure() {
		// The handle is obtained once while configuring and bound as an instance, so every
		// injection shares it.
		LockscreenOverlay lockscreenOverlay = LockscreenOverlay
				.getInstance(context);
		bind(LockscreenOverlay.class).toInstance(lockscreenOverlay);
		getApplyCommandBinder().addBinding(
				"LockscreenOverlay").to(
				LockscreenOverlaySettings.class);
		// The qualifier separates this FeatureProcessor from others, such as the SettingsQualifier
		// one in LockscreenStringModule.
		bind(FeatureProcessor.class)
				.annotatedWith(OverlayQualifier.class)
				.to(LockscreenOverlayProcessor.class);
		bind(LockscreenOverlayPreferences.class);
	}
}
