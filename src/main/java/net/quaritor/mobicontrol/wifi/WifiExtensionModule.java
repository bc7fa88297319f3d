/*
 * Binds WifiProxyProcessor as a singleton, so every command that injects it shares one instance.
 * It then registers three script commands in the script command map, each under the name scripts
 * use to call it.
 */
package net.quaritor.mobicontrol.wifi;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.DeviceAdminModuleMarker;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

/**
 * The Wi-Fi proxy's script commands, for the Android versions whose Wi-Fi has a proxy (see
 * WifiProxyModule): setwifiproxy, resetwifiproxy and wifireconnect.
 */
@VersionRequirement(minor = 14)
@ModuleName("wifi-extension")
@DeviceAdminModuleMarker
public class WifiExtensionModule extends BindingModule {

    @Override
    protected void configure() {
        bind(WifiProxyProcessor.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(WifiProxyCommand.COMMAND_NAME).to(WifiProxyCommand.class);
        getScriptCommandBinder().addBinding(ResetWifiProxyCommand.NAME).to(ResetWifiProxyCommand.class);
        getScriptCommandBinder().addBinding(ReconnectWifiCommand.NAME).to(ReconnectWifiCommand.class);
    }
}
