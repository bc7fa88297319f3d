/*
 * Extends the shared DeviceModule bindings for the SAMSUNG_MDM2 and SAMSUNG_MDM21 recipes.
 * DeviceManager goes to a singleton MdmV2DeviceManager, DeviceLifecycle to MdmV2DeviceWipeManager
 * and KeyStoreLockManager to SamsungKeyStoreLockManager.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.SamsungKeyStoreLockManager;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Guice module that enhance default device bindings with Samsung-specific code.
 */
@ConfigRecipes({DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21 })
@ConfigSet(configs = { Vendor.SAMSUNG })
@ModuleName(value = "device")
public class SamsungDeviceModule2 extends DeviceModule {
    @Override
    protected void configure() {
        super.configure();

        // Scoping the concrete class makes the DeviceManager link below hand out that same single
        // instance.
        bind(MdmV2DeviceManager.class).in(Singleton.class);
        bind(DeviceManager.class).to(MdmV2DeviceManager.class);

        // SamsungExtendedDeviceModule inherits these bindings through its super call.
        bind(DeviceLifecycle.class).to(MdmV2DeviceWipeManager.class).in(Singleton.class);

        bind(KeyStoreLockManager.class).to(SamsungKeyStoreLockManager.class).in(Singleton.class);
    }
}
