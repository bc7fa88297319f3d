/*
 * Guice provider that builds a new SpeedLbsProviderClient from the injected clock, template
 * service and logger on every get call.
 */
package net.quaritor.mobicontrol.lockdown.speed;

import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.lockdown.LockdownTemplateService2;
import net.quaritor.mobicontrol.schedule.Clock;

/**
 * Factory to contain all dependencies and create a new {@link SpeedLbsProviderClient}
 */
public class SpeedProviderFactory implements Provider<SpeedLbsProviderClient> {

    private final Clock clock;
    private final LockdownTemplateService2 profileSource;
    private final LogDispatcher logger;

    @Override
    public SpeedLbsProviderClient get() {
        return createProvider();
    }

    @Inject
    public SpeedProviderFactory(final Clock clock, final LockdownTemplateService2 profileSource, final LogDispatcher logger) {
        this.clock = clock;
        this.profileSource = profileSource;
        this.logger = logger;
    }

    /**
     * Each client starts with its own state and no lockdown switcher, so the caller must call
     * setLockdownSwitcher before any switch takes effect.
     */
    public SpeedLbsProviderClient createProvider() {
        return new SpeedLbsProviderClient(clock, logger, profileSource);
    }
}
