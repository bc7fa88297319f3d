/*
 * Represents a span between two non-negative millisecond timestamps. It is checked on creation so
 * the end is not before the start and lies no more than one day past the local midnight of the
 * start's day. Instances come only from the static factories, which run validate first;
 * fromRelative shifts a window's offsets onto a given day start. compareTo supports sorting, and
 * combineWith, together with the private overlap and union helpers, lets a caller fold a sorted
 * list into merged spans.
 */
package net.quaritor.message.schedule;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

public final class AbsoluteInterval implements Comparable {

    /**
     * Epoch milliseconds; validate keeps it non-negative and not after endTime.
     */
    private final long startTime;

    private final long endTime;

    /**
     * Casts without a type check, so comparing with anything other than an AbsoluteInterval throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareToInterval((AbsoluteInterval)o);
    }

    private AbsoluteInterval(final long startTime, final long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Adds both window offsets to the instant's millis. For example, a day start with offsets of 9
     * h and 17 h gives 32,400,000 and 61,200,000 ms past that start. Throws when the result fails
     * validate.
     */
    @NotNull
    public static AbsoluteInterval fromRelative(@NotNull TimeWindow timeWindow, @NotNull DateTime absoluteTime)
            throws ScheduleException {
        return AbsoluteInterval.of(absoluteTime.getMillis() + timeWindow.getStartOffset(),
                absoluteTime.getMillis() + timeWindow.getEndOffset());
    }

    @NotNull
    public static AbsoluteInterval of(final long startTime, final long endTime)
            throws ScheduleException {
        validate(startTime, endTime);
        return new AbsoluteInterval(startTime, endTime);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Returns a single element when there is nothing to combine, or when the spans overlap (their
     * union). Otherwise it returns the argument followed by this. The union runs validate again,
     * so merging across midnight can throw: Mon 20:00–Tue 02:00 combined with Tue 01:00–03:00
     * gives an end 27 h after Monday's midnight.
     */
    public List<AbsoluteInterval> combineWith(@Nullable AbsoluteInterval intervalToCombine) throws ScheduleException {
        if (intervalToCombine == null) {
            return ImmutableList.of(this);
        } else if (overlaps(intervalToCombine)) {
            return ImmutableList.of(intervalToCombine.union(this));
        } else {
            return ImmutableList.of(intervalToCombine, this);
        }
    }

    /**
     * The local startTime is taken from o, while endTime is this instance's field. The method
     * returns 0 for equal bounds, -1 when this interval ends strictly before o starts, and 1 in
     * every other case.
     */
    public int compareToInterval(final AbsoluteInterval o) {
        final long startTime = o.getStartTime();
        if (equals(o)) {
            return 0;
        }
        if (endTime < startTime) {
            return -1;
        }
        return 1;
    }

    @Override
    public boolean equals(final Object o) {
        boolean equal = true;
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AbsoluteInterval that = (AbsoluteInterval) o;
            if (startTime != that.startTime) {
                equal = false;
            }
            if (endTime != that.endTime) {
                equal = false;
            }
        }
        return equal;
    }


    /**
     * Folds each 64-bit bound into 32 bits by XOR of its halves and combines them with 31, so
     * equal bounds give equal hashes as equals requires.
     */
    @Override
    public int hashCode() {
        int result = (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AbsoluteInterval{");
        sb.append("startTimeMilliseconds=").append(startTime);
        sb.append(", endTimeMilliseconds=").append(endTime);
        sb.append('}');
        return sb.toString();
    }

    private AbsoluteInterval union(AbsoluteInterval toCombine) throws ScheduleException {
        return of((toCombine.getStartTime() < getStartTime()) ? toCombine.getStartTime() : getStartTime(),
                (getEndTime() < toCombine.getEndTime()) ? toCombine.getEndTime() : getEndTime());
    }

    /**
     * Spans overlap unless one ends strictly before the other starts, so touching spans such as
     * 09:00–12:00 and 12:00–15:00 count as overlapping and get merged.
     */
    private boolean overlaps(@NotNull AbsoluteInterval thatInterval) {
        boolean doesNotOverlaps = endsBefore(this, thatInterval) || endsBefore(thatInterval, this);
        return !doesNotOverlaps;
    }

    private static boolean endsBefore(AbsoluteInterval interval1, AbsoluteInterval interval2) {
        return interval1.endTime < interval2.startTime;
    }

    /**
     * Rejects negative bounds and reversed order before the one-day check.
     */
    private static void validate(long startTime, long endTime)
            throws ScheduleException {
        if (startTime < 0) {
            throw new ScheduleException("Start time can not be negative. Start time: " + startTime);
        }
        if (endTime < 0) {
            throw new ScheduleException("End time can not be negative. End time: " + endTime);
        }
        if (endTime < startTime) {
            throw new ScheduleException("End time can not be smaller than startTimeMilliseconds time. " +
                    "End time: " + endTime + ", start time: " + startTime);
        }

        // new DateTime(long) uses the default time zone, so the one-day limit is measured from
        // local midnight. Example: start 23:00 and end 01:00 the next day gives a difference of 25
        // h and throws. An end exactly 24 h after midnight passes because the test is strict.
        final DateTime startTimeDateTime = new DateTime(startTime);
        final DateTime midnightOfStart = startTimeDateTime.withTimeAtStartOfDay();

        final long diff = endTime - midnightOfStart.getMillis();
        final long millisecondsPerDay = 1000 * 60 * 60 * 24;
        if (diff > millisecondsPerDay) {
            throw new ScheduleException("End time can not be bigger then 24 hours!, midnight:" + midnightOfStart.getMillis() + " end:" + endTime);
        }


    }
}
