/*
 * Schedule that never fires: isActive is always false, so ScheduleManager.add logs it and skips
 * it.
 */
package net.quaritor.mobicontrol.schedule;

/**
 * The schedule of a feature that has none configured: it never runs.
 */
public class DefaultSchedule implements Schedule {

    private final String id;

    public DefaultSchedule(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isRecurring() {
        return false;
    }

    @Override
    public boolean isActive(long timeMillis) {
        return false;
    }

    @Override
    public long getNextTime(long timeMillis) {
        // Returns its input unchanged; because isActive is false, ScheduleManager never sets an
        // alarm from it.
        return timeMillis;
    }

    @Override
    public String toString() {
        return "DefaultSchedule{id='" + id + "'}";
    }
}
