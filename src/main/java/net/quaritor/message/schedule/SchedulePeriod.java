/*
 * Lists the sets of weekdays a schedule entry can apply to, each with the text name that the
 * parser matches. The parser takes the first constant whose name starts with the given type, so
 * declaration order decides between names that share a prefix. NONE has no days and so yields no
 * intervals.
 */
package net.quaritor.message.schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Period that indicates which days of the week need to be considered when building schedule. */
public enum SchedulePeriod {

    EVERYDAY("DAILY", new ArrayList<Weekday>(Arrays.asList(
            Weekday.MONDAY,
            Weekday.TUESDAY,
            Weekday.WEDNESDAY,
            Weekday.THURSDAY,
            Weekday.FRIDAY,
            Weekday.SATURDAY,
            Weekday.SUNDAY
    ))),
    WEEKDAYS("WEEKDAY", new ArrayList<Weekday>(Arrays.asList(
            Weekday.MONDAY,
            Weekday.TUESDAY,
            Weekday.WEDNESDAY,
            Weekday.THURSDAY,
            Weekday.FRIDAY
    ))),
    WEEKENDS("WEEKEND", new ArrayList<Weekday>(Arrays.asList(
            Weekday.SATURDAY,
            Weekday.SUNDAY
    ))),
    MONDAY("MONDAY", new ArrayList<Weekday>(Arrays.asList(Weekday.MONDAY))),
    TUESDAY("TUESDAY", new ArrayList<Weekday>(Arrays.asList(Weekday.TUESDAY))),
    WEDNESDAY("WEDNESDAY", new ArrayList<Weekday>(Arrays.asList(Weekday.WEDNESDAY))),
    THURSDAY("THURSDAY", new ArrayList<Weekday>(Arrays.asList(Weekday.THURSDAY))),
    FRIDAY("FRIDAY", new ArrayList<Weekday>(Arrays.asList(Weekday.FRIDAY))),
    SATURDAY("SATURDAY", new ArrayList<Weekday>(Arrays.asList(Weekday.SATURDAY))),
    SUNDAY("SUNDAY", new ArrayList<Weekday>(Arrays.asList(Weekday.SUNDAY))),
    /**
     * Period without any days.
     */
    NONE("-", new ArrayList<Weekday>());

    /**
     * Matched by prefix in ConnectionScheduleItemParser.parse, so renaming or reordering constants
     * changes which stored entries map to which period.
     */
    private final String serverName;
    private final List<Weekday> days;

    SchedulePeriod(String serverName, List<Weekday> days) {
        this.serverName = serverName;
        this.days = days;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Returns the constant's own list rather than a copy; ScheduleIntervals iterates it to build
     * one interval per day.
     */
    public List<Weekday> getDays() {
        return days;
    }
}
