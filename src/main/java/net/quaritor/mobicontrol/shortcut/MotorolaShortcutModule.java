/*
 * Guice binding module that binds MotorolaShortcutService and adds MotorolaShortcutCommand to the
 * script command map under its COMMAND_NAME, so scripts can invoke it as "bindshortcut".
 */
package net.quaritor.mobicontrol.shortcut;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

@ConfigRecipes({DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321})
@VersionRequirement(minor = 14)
@ConfigSet(Vendor.MOTOROLA)
@ModuleName("shortcut")
public class MotorolaShortcutModule extends BindingModule {

    @Override
    protected void configure() {
        bind(MotorolaShortcutService.class);
        // The map binding keys the command by name, so changing COMMAND_NAME changes the script
        // keyword.
        getScriptCommandBinder().addBinding(MotorolaShortcutCommand.COMMAND_NAME).to(MotorolaShortcutCommand.class);

    }
}
