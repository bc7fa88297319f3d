/*
 * Helpers for formatting dates and converting between time units. Others shift times between UTC
 * and the default zone, or translate FILETIME values to and from Java epoch milliseconds.
 */
package net.quaritor.mobicontrol.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.quaritor.mobicontrol.annotation.ApiMarker;

public final class DateUtils {
    public static final int SECONDS_PER_HOUR = 3600;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_DAY = 86400000;

    /**
     * FILETIME counts 100-nanosecond ticks, so one millisecond is 10000 ticks; the offset moves a
     * tick count onto the epoch that Java milliseconds use.
     */
    @ApiMarker
    static final long FILETIME_EPOCH_OFFSET = 116444736000000000L;

    @ApiMarker
    static final long FILETIME_TICKS_PER_MILLI = 10000L;

    /**
     * SimpleDateFormat is not thread-safe, which is why format is synchronized. It uses the
     * default zone and locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private DateUtils() {
    }

    public static String formatNow() {
        final Date date = new Date();
        return format(date);
    }

    public static synchronized String format(final Date date) {
        return DATE_FORMAT.format(date);
    }

    public static long fileTimeToMillis(final long ft) {
        // Division truncates toward zero, so FILETIME_EPOCH_OFFSET + 25000 gives 2 ms.
        return (ft - FILETIME_EPOCH_OFFSET) / FILETIME_TICKS_PER_MILLI;
    }

    public static long millisToFileTime(final long millis) {
        // Inverse of fileTimeToMillis, except that sub-millisecond ticks dropped there are not
        // restored.
        return millis * FILETIME_TICKS_PER_MILLI + FILETIME_EPOCH_OFFSET;
    }

    public static long secondsToMillis(final long seconds) {
        return seconds * MILLIS_PER_SECOND;
    }

    public static long millisToSeconds(final long millis) {
        return millis / MILLIS_PER_SECOND;
    }

    public static int toSeconds(final int hours, final int minutes, final int seconds) {
        // For example, toSeconds(1, 2, 3) = 3600 + 120 + 3 = 3723.
        return hours * SECONDS_PER_HOUR + minutes * SECONDS_PER_MINUTE + seconds;
    }

    public static long toLocalTime(final long millis) {
        TimeZone tz = TimeZone.getDefault();
        // Adds the default zone's offset at that instant, including daylight saving; in a zone two
        // hours ahead, 0 becomes 7200000.
        return millis + tz.getOffset(millis);
    }

    public static String formatDate(final long millis, final Context ctx) {
        final java.text.DateFormat df = DateFormat.getDateFormat(ctx);
        return df.format(new Date(millis));
    }

    public static long toUtc(final long millis) {
        TimeZone tz = TimeZone.getDefault();
        // Subtracts the default zone's offset, looked up at the given value itself.
        return millis - tz.getOffset(millis);
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static Date truncateToDay(final Date date) {
        // Calendar.getInstance uses the default zone, so the result is local midnight of that day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
