/*
 * Registers one shared MarketAppDetector per injector, and adds ListLocalesCommand to the script
 * commands under the name that class itself declares.
 */
package net.quaritor.mobicontrol.system;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.locale.ListLocalesCommand;
import net.quaritor.mobicontrol.service.MarketAppDetector;

/**
 * What the agent learns from the system: whether the app market is installed and which locales
 * the device offers.
 */
@ModuleName("system")
public class SystemModule extends BindingModule {

    @Override
    protected void configure() {
        bind(MarketAppDetector.class).in(Singleton.class);
        // The key comes from the command's own constant, so the script name and the class cannot
        // drift apart.
        getScriptCommandBinder().addBinding(ListLocalesCommand.LOCALES_COMMAND_NAME).to(ListLocalesCommand.class);
    }
}
