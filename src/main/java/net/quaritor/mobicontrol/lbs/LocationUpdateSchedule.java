/*
 * Recurring schedule that alternates between starting a location acquisition and processing it.
 * Each getNextTime call flips the acquiring flag, so it must be called exactly once per firing and
 * in order. isActive reads the same flag.
 */
package net.quaritor.mobicontrol.lbs;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.util.Preconditions;

public class LocationUpdateSchedule implements Schedule {

    private final String name;
    private final long startTime;
    private final long endTime;
    private final long updatePeriod;

    private final LogDispatcher logger;
    private boolean acquiring;

    public static final long MIN_UPDATE_PERIOD_MS = 60000;


    public LocationUpdateSchedule(String name, long startTime, long endTime, long updatePeriod, LogDispatcher logger) {
        Preconditions.checkArgument(startTime < endTime, "start time must be before end time");
        // The period must be strictly above one minute, because the processing step is placed one
        // minute after each acquisition start and has to fall before the next one.
        Preconditions.checkArgument(updatePeriod > MIN_UPDATE_PERIOD_MS, "location update period must be greater than " + Long.toString(MIN_UPDATE_PERIOD_MS) + " milliseconds");


        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.updatePeriod = updatePeriod;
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
    public boolean isActive(long time) {
        // Stays active while acquiring, or while one more whole period fits before endTime; e.g.
        // endTime 1,000,000, period 300,000 and time 750,000 give 1,050,000, so it is inactive
        // unless acquiring.
        return acquiring || ((time + updatePeriod) < endTime);
    }

    @Override
    public long getNextTime(long time) {
        long nextTime;

        if (startTime > time) {
            acquiring = true;
            logger.debugf("[%s][scheduler : %s][getNextTime] for ACQUIRING LOCATION UPDATE", getClass(), getId());
            nextTime = startTime;
        } else {
            // Offset into the current period; e.g. startTime 0, period 300,000 and time 450,000
            // give 150,000, so the processing branch returns 360,000 and the acquiring branch
            // returns 600,000.
            final long timeInterval = (time - startTime) % updatePeriod;

            if (acquiring) {
                acquiring = false;
                logger.debugf("[%s][scheduler : %s][getNextTime] for LOCATION PROCESSING", getClass(), getId());
                nextTime = (time - timeInterval + MIN_UPDATE_PERIOD_MS);
            } else {
                acquiring = true;
                logger.debugf("[%s][scheduler : %s][getNextTime] for ACQUIRING LOCATION UPDATE", getClass(), getId());
                nextTime = (time - timeInterval + updatePeriod);
            }
        }
        return nextTime;
    }

    public boolean isAcquiring() {
        return acquiring;
    }
}
