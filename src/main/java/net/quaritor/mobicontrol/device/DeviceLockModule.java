/*
 * Registers DeviceLockManager and the "lock_device" and "unlock_device" script commands for the
 * three listed recipes.
 */
package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

@ConfigRecipes({
		DeviceModel.SAMSUNG_MDM4,
		DeviceModel.SAMSUNG_MDM401,
		DeviceModel.SAMSUNG_MDM5,
})
@ModuleName("device-lock")
public class DeviceLockModule extends BindingModule {

	@Override
	protected void configure() {

		// No scope is given, so Guice builds a new DeviceLockManager for each injection.
		bind(DeviceLockManager.class);

		getScriptCommandBinder().addBinding("lock_device").to(
				LockDeviceCommand.class);

		getScriptCommandBinder().addBinding("unlock_device").to(
				UnlockDeviceCommand.class);

	}
}
