/*
 * For the four listed recipes, registers the "LockscreenString" apply command, binds
 * LockscreenStringPolicy as the FeatureProcessor qualified by SettingsQualifier, and binds
 * LockscreenStringReader.
 */
package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Support for Samsung Lockscreen string
 */
@ConfigRecipes({
        DeviceModel.SAMSUNG_MDM3, DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5
})
@ModuleName(value = "lockscreen-string")
public class LockscreenStringModule extends BindingModule {
	@Override
	protected void configure() {
		getApplyCommandBinder().addBinding(
				"LockscreenString")
				.to(LockscreenStringSetting.class);
		// Guice rejects two bindings of the same type and qualifier, so this one is keyed by
		// SettingsQualifier.
		bind(FeatureProcessor.class)
				.annotatedWith(SettingsQualifier.class)
				.to(LockscreenStringPolicy.class);
		bind(LockscreenStringReader.class);
	}
}
