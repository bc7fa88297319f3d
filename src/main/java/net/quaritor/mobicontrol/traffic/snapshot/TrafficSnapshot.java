/*
 * Base of all traffic snapshots: a map from UID to an rx/tx record. Each subclass decides how
 * getTotal is derived, using key -1, key 0 or a sum.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class TrafficSnapshot {

    private final Map<Integer, TrafficRecord> records;

    protected TrafficSnapshot(final int capacity) {
        records = new HashMap<Integer, TrafficRecord>(capacity);
    }

    @NotNull
    protected TrafficRecord getRecord(final int uid) {
        final TrafficRecord result = records.get(uid);
        return (result == null ? TrafficConstants.EMPTY_RECORD : result);
    }

    @NotNull
    protected Map<Integer, TrafficRecord> getRecords() {
        return records;
    }

    @NotNull
    public abstract TrafficRecord getTotal();

}
