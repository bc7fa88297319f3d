/*
 * Browser policy module for the six listed Samsung models. It runs the shared bindings, then maps
 * PolicyScope.Device to DeviceBrowserPolicyManager, which writes the five switches but not the
 * proxy.
 */
package net.quaritor.mobicontrol.browser;

import net.quaritor.mobicontrol.container.PolicyScope;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM2,
        DeviceModel.SAMSUNG_MDM21,
        DeviceModel.SAMSUNG_MDM3,
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(value = "browser")
public class SamsungBrowserPolicyModule extends BrowserPolicyBindingModule {
    @Override
    protected void configure() {
        super.configure();
        // Only the Device scope gets a handler here; no Container entry is added.
        handlers().addBinding(PolicyScope.Device).to(DeviceBrowserPolicyManager.class);
    }
}
