package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Loaded for Samsung devices matching the MDM4, MDM401 or MDM5 recipes; every binding is a
 * singleton.
 */
@SuppressWarnings("UnusedDeclaration")
@ModuleName(value = "app-control")
@ConfigSet(configs = Vendor.SAMSUNG)
@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5})
public class SamsungMdm4AppManagerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ApplicationManager.class).toProvider(SamsungApplicationManagerProvider.class).in(Singleton.class);
        bind(ApplicationInstallationManager.class).toProvider(SumsungApplicationInstallationManagerProvider.class).in(Singleton.class);
        bind(ApplicationLockManager.class).to(SamsungApplicationLockManager.class).in(Singleton.class);
        bind(ApplicationInstallationInfoManager.class).to(DefaultInstallationInfoManager.class).in(Singleton.class);
    }
}
