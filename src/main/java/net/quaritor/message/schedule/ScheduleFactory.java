/*
 * Builds the connect and disconnect schedules from one list of items. Both are DisconnectSchedule
 * instances, each over its own ScheduleIntervals. The connect one maps each interval to its start
 * time and the disconnect one to its end time. The ids are fixed strings built from the class
 * name, so the manager can unregister a previous pair by id.
 */
package net.quaritor.message.schedule;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public final class ScheduleFactory {
    private ScheduleFactory() {
    }

    private static final String CONNECTION_ID = ScheduleFactory.class.getName() + ".connection";
    private static final String DISCONNECTION_ID = ScheduleFactory.class.getName() + ".disconnection";

    public static DisconnectSchedule createConnectSchedule(List<ConnectionScheduleItem> items, LogDispatcher logger) {
        return new DisconnectSchedule(
                CONNECTION_ID,
                new ScheduleIntervals(items),
                new Function2<Long, AbsoluteInterval>() {
                    @Override
                    public Long f(AbsoluteInterval interval) {
                        return interval.getStartTime();
                    }
                }, logger);
    }

    public static DisconnectSchedule createDisconnectSchedule(List<ConnectionScheduleItem> items, LogDispatcher logger) {
        return new DisconnectSchedule(
                DISCONNECTION_ID,
                new ScheduleIntervals(items),
                new Function2<Long, AbsoluteInterval>() {
                    @Override
                    public Long f(AbsoluteInterval interval) {
                        return interval.getEndTime();
                    }
                }, logger);
    }
}
