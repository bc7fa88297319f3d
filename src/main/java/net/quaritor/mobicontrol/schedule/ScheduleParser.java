/*
 * Stateless parser that turns the server's comma-separated text into a PeriodicSchedule and
 * returns null for anything malformed instead of throwing.
 */
package net.quaritor.mobicontrol.schedule;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.DateUtils;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.Nullable;

/**
 * Reads a schedule as the server sends it: "start,end,period", with start and end in file-time
 * ticks (100 ns since 1601) and the period in seconds. A period of 0 runs once, at the start.
 */
public final class ScheduleParser {

    private static final String SEPARATOR = ",";
    private static final int FIELD_COUNT = 3;
    private static final long MILLIS_PER_SECOND = 1000;

    private ScheduleParser() {
    }

    /**
     * @return the schedule under the given id, or null when the text is not of that form
     */
    @Nullable
    public static Schedule parse(String id, @Nullable String text) {
        if (text == null) {
            return null;
        }
        // split drops trailing empty fields, so "1,2," gives two fields and is rejected, as is any
        // text with more than three fields.
        final String[] fields = text.split(SEPARATOR);
        if (fields.length != FIELD_COUNT) {
            return null;
        }
        final Optional<Long> start = SafeParsers.parseLong(fields[0].trim());
        final Optional<Long> end = SafeParsers.parseLong(fields[1].trim());
        final Optional<Long> period = SafeParsers.parseLong(fields[2].trim());
        // A negative period is refused; a zero period is allowed and means a single run.
        if (!start.isPresent() || !end.isPresent() || !period.isPresent() || period.get() < 0) {
            return null;
        }
        // Seconds become milliseconds: period 60 gives 60000 and a recurring schedule, while
        // period 0 gives a one-shot schedule.
        return new PeriodicSchedule(id, DateUtils.fileTimeToMillis(start.get()), DateUtils.fileTimeToMillis(end.get()),
                period.get() * MILLIS_PER_SECOND, period.get() > 0);
    }
}
