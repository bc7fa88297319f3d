/*
 * A traffic snapshot that reads per-UID rx/tx counters from a source and also stores the
 * device-wide totals under the reserved key -1, which getTotal returns.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Traffic snapshot that keeps the total traffic under uid -1.
 *
 */
class CellularTrafficSnapshot extends TrafficSnapshot {

    public CellularTrafficSnapshot(final Set<Integer> idList, final TrafficSource source) {
        super(idList.size());
        final Map<Integer, TrafficRecord> records = getRecords();
        for (final Integer id : idList) {
            records.put(id, new TrafficRecord(source.getRx(id), source.getTx(id)));
        }
        // Put after the loop, so if idList holds -1 the device total overwrites that entry.
        records.put(-1, new TrafficRecord(source.getTotalRx(), source.getTotalTx()));
    }

    @Override
    @NotNull
    public TrafficRecord getTotal() {
        final TrafficRecord record = getRecords().get(-1);
        // Falls back to the shared zero record, so callers never get null.
        return record == null ? TrafficConstants.EMPTY_RECORD : record;
    }

}
