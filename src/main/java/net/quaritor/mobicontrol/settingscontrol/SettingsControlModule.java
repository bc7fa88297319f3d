/*
 * Guice module for the settings-watch command. Because the observer provider is a singleton, a
 * "watchsettings" call that turns watching on and a later one that turns it off reach the same
 * observers. The command goes into the script-command map under its NAME.
 */
package net.quaritor.mobicontrol.settingscontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Binds the "watchsettings" script command and the observers it shares between "on" and "off".
 */
@ModuleName("settings-control")
public class SettingsControlModule extends BindingModule {
    @Override
    protected void configure() {
        bind(SettingsObserverProvider.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(WatchSettingsCommand.NAME).to(WatchSettingsCommand.class);
    }
}
