/*
 * Wraps a map of TrafficRecords keyed by integer as a TrafficSnapshot: it sizes the snapshot by
 * the map's size and copies every entry into its records.
 */
package net.quaritor.mobicontrol.datacollection;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.traffic.snapshot.TrafficConstants;
import net.quaritor.mobicontrol.traffic.snapshot.TrafficRecord;
import net.quaritor.mobicontrol.traffic.snapshot.TrafficSnapshot;

public class UsageSnapshot extends TrafficSnapshot {

    public UsageSnapshot(Map<Integer, TrafficRecord> recordData) {
        super(recordData.size());
        getRecords().putAll(recordData);
    }

    @Override
    @NotNull
    public TrafficRecord getTotal() {
        // The total is the record stored under key 0, with EMPTY_RECORD returned when that key is
        // absent.
        TrafficRecord record = getRecords().get(0);
        return record == null ? TrafficConstants.EMPTY_RECORD : record;
    }
}
