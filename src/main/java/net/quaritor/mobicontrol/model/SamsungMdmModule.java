/*
 * Guice module tagged with MDM device-model recipes, a vendor config set and a module name. Its
 * single binding points MdmVersionService at the EnterpriseDeviceManager-based implementation.
 */
package net.quaritor.mobicontrol.model;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;

@ConfigRecipes(recipes = { DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21, DeviceModel.SAMSUNG_MDM3,
        DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5 })
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(name = "configuration")
public class SamsungMdmModule extends AbstractModule {

    @Override
    protected void configure() {
        // Singleton scope gives one shared instance per injector.
        bind(MdmVersionService.class).to(SamsungMdmVersionService.class).in(Singleton.class);
    }

}
