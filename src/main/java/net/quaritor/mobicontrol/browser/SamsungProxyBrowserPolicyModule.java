/*
 * Browser policy module for the four listed Samsung models. It uses the same shared bindings but
 * maps the Device scope to ProxyBrowserPolicyManager, so the HTTP proxy is also set or cleared.
 */
package net.quaritor.mobicontrol.browser;

import net.quaritor.mobicontrol.container.PolicyScope;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_KNOX1,
        DeviceModel.SAMSUNG_KNOX2})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(value = "browser")
public class SamsungProxyBrowserPolicyModule extends BrowserPolicyBindingModule {

    @Override
    protected void configure() {
        // super.configure() must run first, because it creates the map binder that handlers()
        // returns.
        super.configure();
        handlers().addBinding(PolicyScope.Device).to(ProxyBrowserPolicyManager.class);
    }
}
