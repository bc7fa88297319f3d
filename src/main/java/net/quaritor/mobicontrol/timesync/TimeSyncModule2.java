/*
 * Wires the time sync feature for dependency injection. The manager, startup corrector, settings
 * and SNTP client are singletons. The manager is also exposed as the FeatureProcessor qualified by
 * TimeSyncQualifier, which is what TimeSyncCommand receives, and that command is registered under
 * its command name. Subclasses fill in the qualified map of time setting preferences.
 */
package net.quaritor.mobicontrol.timesync;

import com.google.inject.multibindings.MapBinder;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

abstract class TimeSyncModule2 extends BindingModule {
    @Override
    protected void configure() {
        configureSettings(MapBinder.newMapBinder(binder(), String.class, TimeSettingPreference.class, TimeSettingQualifier.class));
        bind(TimeSyncManager.class).in(Singleton.class);
        // Links to the singleton bound above, so the command and the message subscriptions share
        // one manager and its monitor field.
        bind(FeatureProcessor.class).annotatedWith(TimeSyncQualifier.class).to(TimeSyncManager.class);
        bind(StartupTimeCorrector.class).in(Singleton.class);
        bind(TimeSyncSettings.class).in(Singleton.class);
        bind(SntpClient.class).in(Singleton.class);
        getApplyCommandBinder().addBinding(TimeSyncCommand.COMMAND_NAME).to(TimeSyncCommand.class).in(Singleton.class);
    }

    protected abstract void configureSettings(MapBinder<String, TimeSettingPreference> settings);
}
