/*
 * Guice bindings under the same module name as DeviceServiceModule, with DeviceLifecycle served by
 * SdCardWipeManager instead of ExternalStorageWiper.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreLockManager;
import net.quaritor.mobicontrol.device.security.NoPasswordKeyStoreLockManager;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("device")
public class LegacyDeviceModule extends DeviceModule {

    @Override
    protected void configure() {
        super.configure();

        // The singleton scope attaches to the DeviceManager key, so all DeviceManager injections
        // share one DefaultDeviceManager.
        bind(net.quaritor.mobicontrol.device.DeviceManager.class).to(DefaultDeviceManager.class).in(Singleton.class);
        bind(net.quaritor.mobicontrol.device.DeviceLifecycle.class).to(SdCardWipeManager.class).in(Singleton.class);

        bind(KeyStoreLockManager.class).to(NoPasswordKeyStoreLockManager.class).in(Singleton.class);
    }
}
