/*
 * Guice module for the Samsung MDM1 recipe in the Samsung config set. On top of the base device
 * module, it sends DeviceManager to MdmV1DeviceManager, which reboots through the enterprise
 * device manager. It makes SdCardWipeManager the singleton device lifecycle, and it uses the
 * no-password keystore lock manager.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.NoPasswordKeyStoreLockManager;

/**
 * Samsung specific device module.
 */
@ConfigRecipes(recipes = DeviceModel.SAMSUNG_MDM1)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(value = "device")
public class SamsungDeviceModule extends DeviceModule {

    @Override
    protected void configure() {
        super.configure();
        // This binding is unscoped, so each injection creates a new MdmV1DeviceManager.
        bind(DeviceManager.class).to(MdmV1DeviceManager.class);
        bind(DeviceLifecycle.class).to(SdCardWipeManager.class).in(Singleton.class);
        bind(KeyStoreLockManager.class).to(NoPasswordKeyStoreLockManager.class).in(Singleton.class);
    }
}
