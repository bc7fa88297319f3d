/*
 * Registers data-collection schedules with the ScheduleManager only when they are active at the
 * current clock time, and removes them by id. Both public methods synchronize on the instance, so
 * an add and a remove never interleave through this class. Time comes from the injected Clock
 * rather than the system clock.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.util.Preconditions;

public class CollectionScheduler {

    private final LogDispatcher logger;
    private final ScheduleManager scheduleManager;
    private final Clock clock;

    @Inject
    public CollectionScheduler(LogDispatcher logger, ScheduleManager scheduleManager, Clock clock) {
        Preconditions.checkNotNull(logger, "logger parameter can't be null.");
        this.logger = logger;
        this.scheduleManager = scheduleManager;
        this.clock = clock;
    }

    public synchronized void schedule(@NotNull Schedule schedule, @NotNull ScheduleListener listener) {
        // The next run time is taken from one clock reading, and the active check below takes a
        // second reading.
        logger.debugf("[dc][CollectionScheduler] id[%s] scheduled[%s]", schedule.getId(), new Date(schedule.getNextTime(clock.currentTimeMillis())).toLocaleString());
        // A schedule that is inactive now is logged as scheduled but never handed to the manager,
        // so its listener is not attached.
        if (schedule.isActive(clock.currentTimeMillis())) {
            scheduleManager.add(schedule, listener);
        }
    }

    public synchronized void unschedule(Schedule schedule) {
        // The contains guard makes unscheduling an id the manager does not hold a no-op, which
        // also covers schedules skipped by the active check.
        if (scheduleManager.contains(schedule.getId())) {
            scheduleManager.remove(schedule.getId());
        }
    }
}
