/*
 * Guice bindings for the manual blacklist. The polling manager, processor, checker and script
 * command are singletons, so every consumer shares their state. The storage and the scheduling
 * helper are unscoped, so a new one is created for each injection.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("manual-blacklist")
public class ManualBlacklistModule extends BindingModule {
    @Override
    protected void configure() {
        bind(TimerPollingBlacklistManager.class).in(Singleton.class);
        bind(TimerPollingBlacklistProcessor.class).in(Singleton.class);
        bind(BlacklistHandler.class).to(BlacklistChecker.class).in(Singleton.class);
        bind(PollingBlacklistStorage.class);
        bind(ScheduledTaskHelper.class);
        getScriptCommandBinder().addBinding(ManualBlacklistCommand.NAME).to(ManualBlacklistCommand.class).in(Singleton.class);
    }
}
