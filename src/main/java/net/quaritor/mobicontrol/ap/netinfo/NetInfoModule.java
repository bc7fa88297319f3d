/*
 * Adds two entries to the script command map from getScriptCommandBinder, each keyed by a name
 * constant of its command class, so a command name resolves to that class through the injector.
 */
package net.quaritor.mobicontrol.ap.netinfo;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Script commands that report the device's network interfaces: ifconfig and ipaddr.
 */
@ModuleName("netinfo")
public class NetInfoModule extends BindingModule {
    @Override
    protected void configure() {
        getScriptCommandBinder().addBinding(ListNetworkDetailsCommand.ifconfigName).to(ListNetworkDetailsCommand.class);
        getScriptCommandBinder().addBinding(ShowIpAddressCommand.commandName).to(ShowIpAddressCommand.class);
    }
}
