/*
 * Fits only when both annotations match, the SAMSUNG_ELM model and the Samsung vendor, for a score
 * of 7. It makes MdmLicenseState injectable with its class-level singleton scope.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * On devices whose MDM API needs Samsung's enterprise licence, binds the licence state so that it
 * hears when the licence is ready.
 */
@ConfigRecipes(recipes = DeviceModel.SAMSUNG_ELM)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("samsung-elm")
public class SamsungElmCompatibilityModule extends AbstractModule {

    @Override
    protected void configure() {
        // An untargeted binding; the @Singleton on MdmLicenseState keeps one instance for the
        // injector.
        bind(MdmLicenseState.class);
    }
}
