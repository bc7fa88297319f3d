/*
 * Overrides the summing total: the total is whatever record is stored under key 0, or the zero
 * record if there is none.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import org.jetbrains.annotations.NotNull;

public class TotalTrafficSnapshot extends SummedTrafficSnapshot {

    public TotalTrafficSnapshot(final int capacity) {
        super(capacity);
    }

    @Override
    @NotNull
    public TrafficRecord getTotal() {
        final TrafficRecord result = getRecords().get(0);
        return result == null ? TrafficConstants.EMPTY_RECORD : result;
    }
}
