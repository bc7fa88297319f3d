/*
 * Guice module for the snapshot module name, applied for the Samsung vendor config and the listed
 * Samsung device model recipes. It keeps the base bindings and adds two integer constants.
 */
package net.quaritor.mobicontrol.snapshot;

import net.quaritor.mobicontrol.binding.DeviceBinding;
import net.quaritor.mobicontrol.binding.ParamBinding;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes(
        recipes = {
                DeviceModel.SAMSUNG_MDM4,
                DeviceModel.SAMSUNG_MDM401,
                DeviceModel.SAMSUNG_MDM5
        }
)
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName(value = "snapshot")
public class SamsungSnapshotModule extends BaseModule {

    @Override
    protected void configure() {
        // super.configure runs first so that the base module's bindings are kept alongside the two
        // added here.
        super.configure();

        // These constants are what @ParamBinding and @DeviceBinding Integer injection points
        // receive, so OsTypeItem's type becomes 800 under this module.
        bind(Integer.class).annotatedWith(ParamBinding.class).toInstance(800);
        bind(Integer.class).annotatedWith(DeviceBinding.class).toInstance(95);
    }
}
