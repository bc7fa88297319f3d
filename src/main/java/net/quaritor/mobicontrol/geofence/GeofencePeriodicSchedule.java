/*
 * Location update schedule tagged with a numeric id. The id is also appended to the base
 * schedule's name, so id 7 gives S_Android7, while getScheduleId keeps the plain number.
 */
package net.quaritor.mobicontrol.geofence;

import net.quaritor.mobicontrol.lbs.LocationUpdateSchedule;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class GeofencePeriodicSchedule extends LocationUpdateSchedule {

    private final int scheduleId;

    public GeofencePeriodicSchedule(int scheduleId, long start, long end, long interval, LogDispatcher logger) {
        super("S_Android" + scheduleId, start, end, interval, logger);
        this.scheduleId = scheduleId;
    }


    public int getScheduleId() {
        return scheduleId;
    }
}
