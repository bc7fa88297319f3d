/*
 * Formatter that puts the current time in DATE_PATTERN, followed by a '|' separator, in front of
 * the base LogFormatter line.
 */
package net.quaritor.mobicontrol.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

class DateStampedFormatter extends LogFormatter {

    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * SimpleDateFormat keeps mutable state, so format synchronizes on this instance while
     * using it.
     */
    private final DateFormat dateFormat;

    DateStampedFormatter(@NotNull DateFormat dateFormat) {

        this.dateFormat = dateFormat;
    }

    /**
     * A SimpleDateFormat built from a pattern alone uses the default locale and time zone.
     */
    public static LogFormatter create() {
        return new DateStampedFormatter(new SimpleDateFormat(DATE_PATTERN));
    }

    @Override
    public String format(LogLevel level, Object message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        String stamp;
        synchronized (dateFormat) {
            stamp = dateFormat.format(new Date());
        }
        // The stamp comes first, so each line reads time|thread|level|...; the lock covers only
        // the date call.
        sb.append(stamp).append('|');
        sb.append(super.format(level, message, throwable));
        return sb.toString();
    }
}
