/*
 * Turns a stored text entry of the form type,HH:MM-HH:MM into a ConnectionScheduleItem. The type
 * part selects a SchedulePeriod by prefix, and each time becomes milliseconds from the start of a
 * day. Any malformed part ends in a ScheduleException. Example: WEEKDAY,09:00-17:30 gives WEEKDAYS
 * with offsets 32,400,000 and 63,000,000 ms.
 */
package net.quaritor.message.schedule;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;

public class ConnectionScheduleItemParser {

    private final LogDispatcher logger;

    public @Inject
    ConnectionScheduleItemParser(@NotNull LogDispatcher logger) {
        this.logger = logger;
    }

    @NotNull
    public ConnectionScheduleItem parse(@NotNull final String rawScheduleItem) throws ScheduleException {
        logger.debugf("[ConnectionScheduleItemParser][parse] input string for parsing %s", rawScheduleItem);

        int delimiterIndex = rawScheduleItem.indexOf(',');
        // An index of 0 means an empty type and -1 means no comma; both are rejected.
        if (delimiterIndex < 1) {
            throw new ScheduleException("Missing ',' from input string!!");
        }
        final String typeString = rawScheduleItem.substring(0, delimiterIndex);
        SchedulePeriod period = null;
        // Matches by prefix in declaration order and takes the first hit, so WEEK selects WEEKDAYS
        // before WEEKENDS, and - selects NONE.
        for (SchedulePeriod schedulePeriod : SchedulePeriod.values()) {
            if (schedulePeriod.getServerName().startsWith(typeString)) {
                period = schedulePeriod;
                break;
            }
        }
        if (period == null) {
            throw new ScheduleException("The chosen period is not supported - null");
        }

        // The search starts after the comma, so a '-' inside the type part is not taken as the
        // range separator.
        final int rangeDelimiter = rawScheduleItem.indexOf('-', delimiterIndex + 1);
        if (rangeDelimiter < 0) {
            throw new ScheduleException("Missing '-' from input string!!");
        }
        final long startTimeMillis = parseTime(rawScheduleItem.substring(delimiterIndex + 1, rangeDelimiter));
        final long endTimeMillis = parseTime(rawScheduleItem.substring(rangeDelimiter + 1));
        return new ConnectionScheduleItem(new TimeWindow(startTimeMillis, endTimeMillis), period);
    }

    /**
     * Without a ':' indexOf gives -1 and substring throws StringIndexOutOfBoundsException, which
     * is caught below and rethrown as ScheduleException.
     */
    private static long parseTime(String time) throws ScheduleException {
        if (time == null) {
            throw new ScheduleException("Time Hours Min cannot be null");
        }
        try {
            int parsedHours;
            int parsedMins;
            int index = time.indexOf(':');
            Optional<Integer> optHours = SafeParsers.parseInteger(time.substring(0, index));
            validateHours(optHours);

            Optional<Integer> optMins = SafeParsers.parseInteger(time.substring(index + 1));
            validateMinutes(optMins);

            // The largest accepted value is 24:59, giving 89,940,000 ms, which still fits in an
            // int.
            parsedHours = optHours.get() * 60 * 60;
            parsedMins = optMins.get() * 60;

            return (parsedHours + parsedMins) * 1000;
        } catch (NumberFormatException e) {
            throw new ScheduleException("Wrong data format", e);
        } catch (StringIndexOutOfBoundsException e) {
            throw new ScheduleException("Wrong data format", e);
        }

    }

    private static void validateMinutes(Optional<Integer> optMins) throws ScheduleException {
        if (!(optMins.isPresent() && optMins.get() >= 0 && optMins.get() <= 59)) {
            throw new ScheduleException("Wrong value for minutes:" + optMins);
        }
    }

    /**
     * Accepts 0 to 24 inclusive; an absent parse result also fails.
     */
    private static void validateHours(Optional<Integer> optHours) throws ScheduleException {
        if (!(optHours.isPresent() && optHours.get() >= 0 && optHours.get() <= 24)) {
            throw new ScheduleException("Wrong value for hours:" + optHours);
        }
    }

}
