/*
 * Holds one counter's day, week and month limits, fixed at construction. empty() reads each limit
 * through longValue(), so Integer and Long limits compare the same way, and toString() joins the
 * limits in day, week, month order.
 */
package net.quaritor.mobicontrol.phone;

import org.jetbrains.annotations.NotNull;

/**
 * A limit by day, week and month; 0 is no limit.
 */
public class LimitValues<T extends Number> {
    private final T limitByDay;
    private final T limitByWeek;
    private final T limitByMonth;

    public LimitValues(@NotNull final T limitByDay, @NotNull final T limitByWeek, @NotNull final T limitByMonth) {
        this.limitByDay = limitByDay;
        this.limitByWeek = limitByWeek;
        this.limitByMonth = limitByMonth;
    }

    public T getLimitByDay() {
        return limitByDay;
    }

    public T getLimitByWeek() {
        return limitByWeek;
    }

    public T getLimitByMonth() {
        return limitByMonth;
    }

    /**
     * @return true when none of the three limits is set
     */
    public boolean empty() {
        // A fractional limit such as 0.5 truncates to 0 and counts as unset. Limits of 5, 0 and
        // 100 are not empty and print as "5;0;100".
        return limitByDay.longValue() == 0 && limitByWeek.longValue() == 0 && limitByMonth.longValue() == 0;
    }

    @Override
    public String toString() {
        return limitByDay + ";" + limitByWeek + ";" + limitByMonth;
    }
}
