/*
 * Shared configuration for AlarmManager-based timesync modules: parent bindings, a singleton
 * startup time corrector, and the AlarmManager-backed manager as the time-sync interface.
 */
package net.quaritor.mobicontrol.timesync;

import javax.inject.Singleton;

/**
 * Base class for timesyncronisation modules
 */
abstract class TimeSyncModuleBase extends TimeSyncModule2 {
    @Override
    protected void configure() {
        super.configure();
        bind(StartupTimeCorrector.class).in(Singleton.class);
        bind(TimeSyncSettings2.class).to(AlarmTimeSyncManager.class).in(Singleton.class);
    }
}
