/*
 * Implements a recurring Schedule whose event times are one bound of each merged interval, as
 * picked by the supplied mapper, over the current and the following week. Both queries rebuild the
 * intervals around the given time and scan them for the first mapped time strictly later than it.
 * The factory uses this class for both connect and disconnect events; only the id and the mapper
 * differ.
 */
package net.quaritor.message.schedule;

import java.util.Iterator;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

public class DisconnectSchedule implements Schedule {
    private final String name;
    private final ScheduleIntervals intervals;
    private final Function2<Long, AbsoluteInterval> timeMapper;
    private final LogDispatcher logger;

    DisconnectSchedule(@NotNull final String name,
                       @NotNull final ScheduleIntervals intervals,
                       @NotNull final Function2<Long, AbsoluteInterval> timeMapper, @NotNull LogDispatcher logger) {
        this.name = name;
        this.intervals = intervals;
        this.timeMapper = timeMapper;
        this.logger = logger;
    }

    @Override
    public String getId() {
        return name;
    }

    @Override
    public boolean isRecurring() {
        return true;
    }

    @Override
    public boolean isActive(final long timeInMillis) {
        try {
            for (AbsoluteInterval interval : intervals.getIntervals(new DateTime(timeInMillis))) {
                if (timeInMillis < timeMapper.f(interval))
                    return true;
            }
        } catch (ScheduleException e) {
            logger.errorWithCause("[DisconnectSchedule][hasNext] Interval Exception %s", e);
        } catch (Exception e) {
            logger.errorWithCause("[DisconnectSchedule][hasNext] Exception %s", e);
        }
        return false;
    }

    @Override
    public long getNextTime(long timeInMillis) {
        try {
            for (AbsoluteInterval interval : intervals.getIntervals(new DateTime(timeInMillis))) {
                if (timeInMillis < timeMapper.f(interval))
                    return timeMapper.f(interval);
            }
        } catch (ScheduleException e) {
            logger.errorWithCause("[DisconnectSchedule][getNextTime] Interval Exception %s", e);
        }
        return timeInMillis;
    }
}
