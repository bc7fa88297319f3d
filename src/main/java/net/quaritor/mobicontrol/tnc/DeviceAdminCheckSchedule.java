/*
 * Defines a one-shot Schedule that stays active only while device administration is not active.
 * isActive asks DeviceAdministrationManager each time and returns the negation. getNextTime puts
 * the next check a fixed 15 seconds after the given time.
 */
package net.quaritor.mobicontrol.tnc;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Schedule;

public class DeviceAdminCheckSchedule implements Schedule {

    public static final String SCHEDULE_NAME = "DEVICE_ADMIN_CHECK_SCHEDULE";
    /**
     * 15 * 1000 milliseconds, which is 15 seconds.
     */
    private static final long CHECK_INTERVAL = 15 * 1000;
    private final DeviceAdministrationManager adminManager;
    private final LogDispatcher logger;

    public DeviceAdminCheckSchedule(DeviceAdministrationManager adminManager, LogDispatcher logger) {
        this.adminManager = adminManager;
        this.logger = logger;
    }

    @Override
    public String getId() {
        return SCHEDULE_NAME;
    }

    @Override
    public boolean isRecurring() {
        // Not recurring, so the schedule's life is governed by isActive and getNextTime rather
        // than by a fixed repeat.
        return false;
    }

    @Override
    public boolean isActive(final long currentTime) {
        boolean isAdminActive = adminManager.isAdminActive();
        logger.debug("[DeviceAdminCheckSchedule][hasNext] isAdminActive=" + isAdminActive);
        // Active while admin is off; once admin becomes active this returns false.
        return !isAdminActive;
    }

    @Override
    public long getNextTime(final long currentTime) {
        // For example, currentTime 1000 gives 16000.
        long nextTime = currentTime + CHECK_INTERVAL;
        logger.debug("[DeviceAdminCheckSchedule][hasNext] nextTime=" + nextTime);
        return nextTime;
    }
}
