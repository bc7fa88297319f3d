/*
 * Guice bindings for the AMAZON_MDM1 recipe under the "device" module name. It layers Amazon
 * choices over the shared DeviceModule setup: DeviceManager goes to AmazonDeviceManager,
 * DeviceLifecycle to SdCardWipeManager and KeyStoreLockManager to NoPasswordKeyStoreLockManager.
 * It also adds three Amazon script commands, each keyed by its command class's own name constant.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.amazon.AmazonRemoveDeviceProxyCommand;
import net.quaritor.mobicontrol.amazon.AmazonSetDeviceProxyCommand;
import net.quaritor.mobicontrol.amazon2.AmazonBlacklistDnsCommand;
import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.NoPasswordKeyStoreLockManager;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

@ConfigRecipes({ DeviceModel.AMAZON_MDM1 })
@ModuleName(value = "device")
public class AmazonDeviceModule extends DeviceModule {
  @Override
  protected void configure() {
    super.configure();
    // The concrete class gets the singleton scope here, so the DeviceManager link on the next line
    // resolves to that one shared instance.
    bind(AmazonDeviceManager.class).in(Singleton.class);
    bind(DeviceManager.class).to(AmazonDeviceManager.class);

    bind(DeviceLifecycle.class).to(SdCardWipeManager.class).in(Singleton.class);

    bind(KeyStoreLockManager.class).to(NoPasswordKeyStoreLockManager.class).in(Singleton.class);

    getScriptCommandBinder().addBinding(AmazonSetDeviceProxyCommand.commandName).to(AmazonSetDeviceProxyCommand.class);
    getScriptCommandBinder().addBinding(AmazonRemoveDeviceProxyCommand.commandName).to(AmazonRemoveDeviceProxyCommand.class);
    getScriptCommandBinder().addBinding(AmazonBlacklistDnsCommand.NAME).to(AmazonBlacklistDnsCommand.class);
  }
}
