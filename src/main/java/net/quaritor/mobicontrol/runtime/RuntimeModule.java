/*
 * Guice module for the agent runtime: it binds StartupLoader and AddLogEventReceiver as singletons
 * and adds three script commands under their COMMAND_NAME keys.
 */
package net.quaritor.mobicontrol.runtime;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.agent.command.ForegroundModeCommand;
import net.quaritor.mobicontrol.agent.command.PingCommand;
import net.quaritor.mobicontrol.agent.command.SendDebugReportCommand;
import net.quaritor.mobicontrol.event.AddLogEventReceiver;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.startup.StartupLoader;

/**
 * The agent's runtime: its own script commands, the configuration load at startup and the event
 * journal's receiver.
 */
@ModuleName("runtime")
public class RuntimeModule extends BindingModule {

    @Override
    protected void configure() {
        bind(StartupLoader.class).in(Singleton.class);
        bind(AddLogEventReceiver.class).in(Singleton.class);

        // Each key is the name a script line uses, which CommandExecutor looks up exactly first
        // and then ignoring case. A linked binding to a class that is not scoped yields a new
        // command instance on each provider get.
        getScriptCommandBinder().addBinding(PingCommand.COMMAND_NAME).to(PingCommand.class);
        getScriptCommandBinder().addBinding(ForegroundModeCommand.COMMAND_NAME).to(ForegroundModeCommand.class);
        getScriptCommandBinder().addBinding(SendDebugReportCommand.COMMAND_NAME).to(SendDebugReportCommand.class);
    }
}
