/*
 * Contract that ScheduleManager uses to place alarms; all times are epoch milliseconds.
 */
package net.quaritor.mobicontrol.schedule;

/**
 * When something runs: the {@link ScheduleManager} asks for the next run time after each run, as
 * long as the schedule is still active.
 */
public interface Schedule {

    /**
     * Adding a schedule under an id that is already registered replaces the earlier one.
     */
    String getId();

    /**
     * A schedule that is not recurring runs once and is then removed.
     */
    boolean isRecurring();

    /**
     * Whether the schedule still has a run after the given time.
     */
    boolean isActive(long timeMillis);

    /**
     * Time of the next run after the given time; ScheduleManager sets its alarm at exactly this
     * value.
     */
    long getNextTime(long timeMillis);
}
