package net.quaritor.mobicontrol.timesync;

import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Utilities for managing time zones.
 */
public final class TimeZones {

    /**
     * A snapshot of the JVM's zone IDs, taken once at class load and unmodifiable.
     */
    public static final Set<String> AVAILABLE_TIME_ZONES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(TimeZone.getAvailableIDs())));

    /**
     * Accepts GMT+H, GMT-HH, GMT+HHMM and GMT+HH:MM forms. The whole string must match.
     */
    private static final Pattern GMT_OFFSET_PATTERN = Pattern.compile("GMT(?:\\+|\\-)(\\d{1,2})(?::?(\\d{2}))?");

    private TimeZones() {
    }

    /**
     * Parses timezone from given {@code timezoneId} also supporting GMT based IDs ("GMT-08" or "GMT-0800" for instance).
     * @param timezoneId a name of a timezone like "Europe/Copenhagen"/"CET" or GMT formatted time zone ID
     * @return a parsed object or none if unable to parse.
     */
    public static Optional<TimeZone> parseTimeZone(@NotNull final String timezoneId) {
        if (AVAILABLE_TIME_ZONES.contains(timezoneId)) {
            return Optional.of(TimeZone.getTimeZone(timezoneId));
        }

        final Matcher matcher = GMT_OFFSET_PATTERN.matcher(timezoneId);
        if (matcher.matches()) {
            int hours = Integer.parseInt(matcher.group(1));
            // The regex allows up to two digits, so this rejects 24 to 99. The sign is not
            // captured, so the value is never negative.
            if (hours < 0 || 23 < hours) {
                return Optional.absent();
            }
            String minutesString = matcher.group(2);
            if (minutesString != null) {
                int minutes = Integer.parseInt(minutesString);
                if (minutes < 0 || 59 < minutes) {
                    return Optional.absent();
                }
            }
            // The range checks keep the ID parseable, since TimeZone.getTimeZone silently returns
            // GMT for IDs it cannot understand. For example, "GMT-0800" is 8 hours behind UTC.
            return Optional.of(TimeZone.getTimeZone(timezoneId));
        }

        return Optional.absent();
    }

}
