/*
 * Expands schedule items into concrete AbsoluteIntervals around a timestamp and merges those that
 * overlap. For each item, every day of its period yields one interval in the timestamp's week and
 * one in the following week, so a later event still exists near the end of a week. Overlapping or
 * touching spans are combined and, for two or more intervals, the result is sorted before it is
 * returned.
 */
package net.quaritor.message.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

public class ScheduleIntervals {
    private final List<ConnectionScheduleItem> items;

    public ScheduleIntervals(@NotNull List<ConnectionScheduleItem> items) {
        this.items = items;
    }

    public List<AbsoluteInterval> getIntervals(@NotNull final DateTime interestingTimestamp)
            throws ScheduleException {
        List<AbsoluteInterval> allIntervals = new ArrayList<AbsoluteInterval>();
        for (ConnectionScheduleItem item : items) {
            allIntervals.addAll(getWeekIntervals(item, interestingTimestamp));
        }
        return mergeOverlapping(allIntervals);
    }

    private List<AbsoluteInterval> getWeekIntervals(@NotNull ConnectionScheduleItem connectionScheduleItem,
                                                    @NotNull final DateTime interestingTimestamp)
            throws ScheduleException {
        // Weekday.MONDAY.getDayStart gives the anchor for the timestamp's week; plusWeeks(1) moves
        // that anchor to the following week.
        final DateTime weekBeginning = Weekday.MONDAY.getDayStart(interestingTimestamp);
        final DateTime nextWeekBeginning = weekBeginning.plusWeeks(1);
        final List<AbsoluteInterval> intervals = new ArrayList<AbsoluteInterval>();
        intervals.addAll(getDayIntervals(connectionScheduleItem, weekBeginning));
        intervals.addAll(getDayIntervals(connectionScheduleItem, nextWeekBeginning));
        return intervals;
    }

    private List<AbsoluteInterval> getDayIntervals(ConnectionScheduleItem connectionScheduleItem,
                                                   DateTime weekBeginning) throws ScheduleException {
        final TimeWindow interval = connectionScheduleItem.getInterval();
        final SchedulePeriod period = connectionScheduleItem.getPeriod();
        final List<AbsoluteInterval> intervals = new ArrayList<AbsoluteInterval>();
        for (Weekday day : period.getDays()) {
            // fromRelative throws when a window ends more than one day after that day's midnight,
            // which aborts the whole expansion.
            intervals.add(AbsoluteInterval.fromRelative(interval, day.getDayStart(weekBeginning)));
        }
        return intervals;
    }

    /**
     * Sorts the list in place, then folds it: each interval is combined with the last merged one,
     * which is replaced by their union when they overlap; otherwise both are kept. Example: 09–12,
     * 11–15 and 16–18 become 09–15 and 16–18. Lists of zero or one element are returned as given.
     */
    private List<AbsoluteInterval> mergeOverlapping(final List<AbsoluteInterval> intervals)
            throws ScheduleException {
        List<AbsoluteInterval> result = intervals;
        if (intervals.size() >= 2) {
            Collections.sort(intervals);
            LinkedList<AbsoluteInterval> merged = new LinkedList<AbsoluteInterval>();

            for (AbsoluteInterval interval : intervals) {
                if (merged.isEmpty()) {
                    merged.addAll(interval.combineWith(null));
                } else {
                    merged.addAll(interval.combineWith(merged.removeLast()));
                }
            }

            Collections.sort(merged);
            result = merged;
        }
        return result;
    }
}
