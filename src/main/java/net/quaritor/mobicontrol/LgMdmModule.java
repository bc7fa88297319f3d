/*
 * Guice module that binds LGMDMManager to the object LGMDMManager.getInstance returns. That object
 * is fetched once when configure runs, so every injection shares it. The annotations tie the
 * module to three DeviceModel recipes, one Vendor config and a module name.
 */
package net.quaritor.mobicontrol;

import com.google.inject.AbstractModule;
import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * The type Lg mdm module.
 */
@ConfigRecipes(recipes = {DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31})
@ConfigSet(configs = Vendor.LG)
@ModuleName(name = "lg-core")
public class LgMdmModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(LGMDMManager.class).toInstance(LGMDMManager.getInstance());
    }
}
