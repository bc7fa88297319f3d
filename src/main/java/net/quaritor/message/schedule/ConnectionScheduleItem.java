/*
 * Pairs a time-of-day window with the period naming the weekdays it applies to; ScheduleIntervals
 * expands each pair into one concrete interval per listed day. Both fields are fixed at
 * construction.
 */
package net.quaritor.message.schedule;

import org.jetbrains.annotations.NotNull;

public class ConnectionScheduleItem {
    private final TimeWindow interval;
    private final SchedulePeriod period;

    public ConnectionScheduleItem(@NotNull final TimeWindow interval,
                                  @NotNull final SchedulePeriod period) {
        this.interval = interval;
        this.period = period;
    }

    @NotNull
    public TimeWindow getInterval() {
        return interval;
    }

    @NotNull
    public SchedulePeriod getPeriod() {
        return period;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ConnectionScheduleItem");
        sb.append("{interval=").append(interval);
        sb.append(", period=").append(period);
        sb.append('}');
        return sb.toString();
    }
}
