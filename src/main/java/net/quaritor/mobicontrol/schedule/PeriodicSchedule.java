/*
 * Immutable schedule whose runs fall on the start time plus whole periods; isActive builds on
 * getNextTime.
 */
package net.quaritor.mobicontrol.schedule;

/**
 * Runs at the start time and, when recurring, every period after it, up to the end time. A
 * schedule that is not recurring runs once, at the start time.
 */
public class PeriodicSchedule implements Schedule {

    private final String id;
    private final long startTime;
    private final long endTime;
    private final long period;
    private final boolean recurring;

    public PeriodicSchedule(String id, long startTime, long endTime, long period, boolean recurring) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.period = period;
        this.recurring = recurring;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isRecurring() {
        return recurring;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getPeriod() {
        return period;
    }

    @Override
    public boolean isActive(long timeMillis) {
        // Before the start there is always a run left, even for a one-shot schedule. Example with
        // start 1000, end 2500 and period 500: at 2100 the next run is 2500, so the schedule is
        // still active; at 2500 the next run is 3000, past the end, so it is inactive.
        return timeMillis < startTime || (recurring && period > 0 && getNextTime(timeMillis) <= endTime);
    }

    /**
     * The first run strictly after the given time; for example start 1000, period 500 and time
     * 1700 give 2000.
     */
    @Override
    public long getNextTime(long timeMillis) {
        // A one-shot schedule, or one without a positive period, returns the start even when the
        // start lies in the past; the positive-period check also keeps the division below from
        // dividing by zero.
        if (timeMillis < startTime || !recurring || period <= 0) {
            return startTime;
        }
        return startTime + ((timeMillis - startTime) / period + 1) * period;
    }

    @Override
    public String toString() {
        return "PeriodicSchedule{id='" + id + "', start=" + startTime + ", end=" + endTime
                + ", period=" + period + ", recurring=" + recurring + '}';
    }
}
