/*
 * A traffic snapshot that reads per-UID counters and stores, under key 0, the source's total minus
 * its base counters. For example, total rx 5000 and base rx 1200 give a stored rx of 3800.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class DeltaTrafficSnapshot extends TrafficSnapshot {

    public DeltaTrafficSnapshot(final Set<Integer> idList, final TrafficSource source) {
        super(idList.size());
        final Map<Integer, TrafficRecord> records = getRecords();
        for (final Integer id : idList) {
            records.put(id, new TrafficRecord(source.getRx(id), source.getTx(id)));
        }
        // Put after the loop, so a UID 0 in idList is replaced by this derived total.
        records.put(0, new TrafficRecord(source.getTotalRx() - source.getBaseRx(), source.getTotalTx() - source.getBaseTx()));
    }

    @Override
    @NotNull
    public TrafficRecord getTotal() {
        final TrafficRecord result = getRecords().get(0);
        return (result == null ? TrafficConstants.EMPTY_RECORD : result);
    }
}
