/*
 * Turns script arguments into a periodic wake-up schedule for the processor, or cancels the stored
 * schedule when called with no arguments. Start and end are keywords or local date-times, the
 * period and optional hold time are in seconds, and any parsing or scheduling error makes the
 * command fail.
 */
package net.quaritor.mobicontrol.device.wakeup;

import com.google.inject.Inject;

import java.text.ParseException;
import java.util.Date;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;
import org.joda.time.format.DateTimeFormat;

/**
 * Sets the wake-up schedule. Arguments: start time (format dd/MM/yyyy HH:mm:ss, or "now"),
 * end time (same format, or "never"), period in seconds
 * and optionally the time to hold the wake lock in seconds.
 * Without arguments any existing wake-up schedule is cancelled.
 */
public class WakeUpScheduleCommand implements Command {

    public static final String SCHEDULE_TAG = "__wake_schedule";

    private static final String TAG = "WakeUpScheduleCommand";
    private static final String NOW_KEYWORD = "now";
    private static final String NEVER_KEYWORD = "never";

    private static final int MODE_NONE = 0;
    private static final int MODE_ONCE = 1;
    private static final int MODE_REPEAT = 2;
    private static final int MODE_CUSTOM = 3;

    private static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    private static final long NEVER_OFFSET_MILLIS = 31558464000L; // "never" means roughly one year after the start time
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final String SCHEDULE_ID = WakeUpScheduleCommand.class.getCanonicalName() + ".schedule";
    private final WakeUpProcessor wakeUpProcessor;
    private final LogDispatcher log;

    @Inject
    public WakeUpScheduleCommand(@NotNull final WakeUpProcessor wakeUpProcessor, @NotNull final LogDispatcher log) {
        this.wakeUpProcessor = wakeUpProcessor;
        this.log = log;
    }

    @Override
    public CommandResult execute(final String[] args) {
        // An empty argument list cancels; execution then falls through to the length check below
        // and returns ok.
        if (args.length == 0) {
            try {
                wakeUpProcessor.cancelWakeUpSchedule();
            } catch (WakeUpException exception) {
                log.errorWithCause("[WakeUpScheduleCommand][execute] Failed to cancel any existing wake-up schedule(s)", exception);
            }
        }

        // One or two arguments are not enough to build a schedule and are ignored without error.
        if (args.length < 3) {
            return CommandResult.ok();
        }

        try {
            final PeriodicSchedule schedule = parseSchedule(args);
            // A zero hold time is stored as is; WakeScheduleListener turns any non-positive value
            // into 5000 ms when the schedule fires.
            long holdTimeout = 0; // if no value is provided by the user sets the default timeout value
            if (args.length > 3) {
                // Whole seconds become milliseconds, e.g. "8" gives 8000; text that does not parse
                // gives 0.
                holdTimeout = SafeParsers.parseInteger(args[3].trim()).or(0) * MILLIS_PER_SECOND; // Conversion to milli seconds
            }
            wakeUpProcessor.setWakeUpSchedule(schedule, holdTimeout);
        } catch (Exception e) {
            log.errorf("[%s] Failed executing command, err=%s", TAG, e);
            return CommandResult.failed();
        }

        return CommandResult.ok();
    }

    private Date parseDate(final String dateString) {
        // The pattern has no zone, so the text is read in the default time zone; text that does
        // not match makes Joda throw.
        return DateTimeFormat.forPattern(DATE_FORMAT).parseDateTime(dateString).toDate();
    }

    private PeriodicSchedule parseSchedule(final String[] args) throws ParseException {

        long startTime;
        // The keyword check ignores case but, unlike the date path, does not trim, so " now" is
        // parsed as a date and fails.
        if (NOW_KEYWORD.equalsIgnoreCase(args[0])) {
            startTime = new Date().getTime();
        } else {
            startTime = parseDate(args[0].trim()).getTime();
        }

        long endTime;
        if (NEVER_KEYWORD.equalsIgnoreCase(args[1])) {
            endTime = startTime + NEVER_OFFSET_MILLIS;
        } else {
            endTime = parseDate(args[1].trim()).getTime();
        }

        // The period is given in seconds, e.g. "3600" gives 3,600,000 ms; an end before the start
        // is not rejected here.
        long interval = MILLIS_PER_SECOND * Long.valueOf(args[2].trim());
        return new PeriodicSchedule(SCHEDULE_ID, startTime, endTime, interval, true);
    }
}
