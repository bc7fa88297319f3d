/*
 * Reuses every SamsungDeviceModule2 binding for the SAMSUNG_MDM3, MDM4, MDM401 and MDM5 recipes
 * and adds the singleton "HardwareKeys" script command.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Adds support for Samsung devices extended functionality, such as MDM 3.x+
 */
@ConfigRecipes({
        DeviceModel.SAMSUNG_MDM3,
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5
})
@ConfigSet(configs = { Vendor.SAMSUNG })
@ModuleName(value = "device")
public class SamsungExtendedDeviceModule extends SamsungDeviceModule2 {
    @Override
    protected void configure() {
        // The super call brings in both the shared DeviceModule bindings and the MdmV2 device,
        // wipe and key store bindings; only the command below is new.
        super.configure();

        getScriptCommandBinder()
                .addBinding("HardwareKeys")
                .to(HardwareKeysCommand.class)
                .in(Singleton.class);
    }
}
