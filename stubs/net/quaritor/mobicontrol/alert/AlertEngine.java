package net.quaritor.mobicontrol.alert;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Stand-in for the agent's alert engine, which the first commit does not hold: nothing in the
 * code defines alert rules or where their schedules are kept. It keeps no alert schedules, so a
 * reload finds none; it lets {@code __reloadalertschedules} run.
 */
@Singleton
public class AlertEngine {
    private final LogDispatcher logger;

    @Inject
    public AlertEngine(final LogDispatcher logger) {
        this.logger = logger;
    }

    public void reloadAlertSchedules() {
        logger.info("[AlertEngine][reloadAlertSchedules] no alert schedules are configured");
    }
}
