/*
 * Binding module, enabled only for the MDM4, MDM401 and MDM5 device models, that binds
 * SimLockService and registers the sim_lock script command handled by SimLockCommand.
 */
package net.quaritor.mobicontrol.phone;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5
})
@ModuleName("sim-lock")
public class SamsungMdmV4SimLockModule extends BindingModule {

    @Override
    protected void configure() {
        bind(SimLockService.class);
        getScriptCommandBinder().addBinding(SimLockCommand.NAME).to(SimLockCommand.class);
    }
}
