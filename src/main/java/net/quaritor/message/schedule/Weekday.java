/*
 * Ties each day to Joda-Time's day-of-week number, Monday 1 through Sunday 7, so a schedule can
 * jump to that day within the week of a given time.
 */
package net.quaritor.message.schedule;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * The days of the week a schedule repeats on.
 */
public enum Weekday {
    MONDAY(DateTimeConstants.MONDAY),
    TUESDAY(DateTimeConstants.TUESDAY),
    WEDNESDAY(DateTimeConstants.WEDNESDAY),
    THURSDAY(DateTimeConstants.THURSDAY),
    FRIDAY(DateTimeConstants.FRIDAY),
    SATURDAY(DateTimeConstants.SATURDAY),
    SUNDAY(DateTimeConstants.SUNDAY);

    private final int dayOfWeek;

    Weekday(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * The start of this day in the Monday-to-Sunday week of the given time.
     */
    public DateTime getDayStart(DateTime time) {
        // Stays in the Monday-based week of the given time. For a Wednesday, SUNDAY gives the
        // start of the following Sunday and MONDAY that of the Monday before, in the time's own
        // zone.
        return time.withDayOfWeek(dayOfWeek).withTimeAtStartOfDay();
    }
}
