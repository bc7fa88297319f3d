/*
 * For the listed Samsung device models, registers BrowserApplyCommand in the apply-command map
 * under the key from NAME, in singleton scope, so every lookup by that key shares one command
 * instance.
 */
package net.quaritor.mobicontrol.browser;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM2,
        DeviceModel.SAMSUNG_MDM21,
        DeviceModel.SAMSUNG_MDM3,
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_KNOX1,
        DeviceModel.SAMSUNG_KNOX2})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(value = "browser-apply")
public class SamsungBrowserApplyModule extends BindingModule {

    @Override
    protected void configure() {
        // The key comes from BrowserApplyCommand.NAME, so changing that constant changes the name
        // callers must use to find this command.
        getApplyCommandBinder().addBinding(BrowserApplyCommand.NAME).to(BrowserApplyCommand.class).in(Singleton.class);
    }
}
