/*
 * Guice device module tagged with the LG device models and vendor. It keeps the parent
 * DeviceModule bindings, bound first by super.configure, and adds LG ones for screen locking, the
 * wipe lifecycle and key store locking, each as a singleton.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.LgKeyStoreLockManager;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(recipes = {
		DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31
})
@ConfigSet(configs = { Vendor.LG })
@ModuleName("device")
public class LgDeviceModule extends DeviceModule {
	
	@Override
	protected void configure() {
		super.configure();

		bind(ScreenLockImpl.class).in(Singleton.class);
        // DeviceManager resolves to the singleton ScreenLockImpl bound above, so both keys share
        // one instance.
        bind(DeviceManager.class).to(ScreenLockImpl.class);

        bind(DeviceLifecycle.class).to(LgWipeManager.class).in(Singleton.class);
        bind(KeyStoreLockManager.class).to(LgKeyStoreLockManager.class).in(Singleton.class);
	}
}
