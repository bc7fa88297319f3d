/*
 * Guice module for Motorola devices, chosen through the Motorola vendor config set under the
 * "device" module name. It keeps every binding of the base device module and then adds Motorola
 * choices: MotoDeviceManager answers DeviceManager, ExternalStorageWiper handles the device
 * lifecycle, and MotoKeyStoreLockManager handles keystore locks. It also registers three named
 * script commands.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.command.PrivilegedCommandService;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.MotorolaMxVersionService;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.MotoKeyStoreLockManager;

/**
 * Motorola specific device module.
 */
@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(value = "device")
public class MotorolaDeviceModule extends DeviceModule {

    @Override
    protected void configure() {
        // The base module's bindings are installed first, and this module's bindings are added
        // after them.
        super.configure();

        bind(DefaultDeviceManager.class).in(Singleton.class);
        // No scope is given here, and MotoDeviceManager carries none, so each injection point gets
        // its own instance.
        bind(DeviceManager.class).to(MotoDeviceManager.class);
        bind(DeviceLifecycle.class)
                .to(ExternalStorageWiper.class)
                .in(Singleton.class);
        bind(KeyStoreLockManager.class)
                .to(MotoKeyStoreLockManager.class)
                .in(Singleton.class);
        bind(PrivilegedCommandService.class).in(Singleton.class);
        bind(MotorolaMxVersionService.class).in(Singleton.class);
        bind(ImmortalityManager.class).in(Singleton.class);
        bind(ImmortalityListener.class).in(Singleton.class);

        // Each script command name maps to a command class.
        // SystemUpdateCommand.installSystemUpdate resolves to "install_system_update".
        getScriptCommandBinder()
                .addBinding(SystemUpdateCommand.installSystemUpdate)
                .to(SystemUpdateCommand.class);

        getScriptCommandBinder()
                .addBinding("mxxmlconfig")
                .to(MdmXmlInstallCommand.class);

        getScriptCommandBinder()
                .addBinding("set_persistency")
                .to(SetPersistencyCommand.class);

    }
}
