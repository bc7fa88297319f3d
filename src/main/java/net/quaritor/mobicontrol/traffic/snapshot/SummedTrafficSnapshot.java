package net.quaritor.mobicontrol.traffic.snapshot;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Snapshot whose total is the sum of its records. Each put replaces the record for that key.
 */
class SummedTrafficSnapshot extends TrafficSnapshot {

    public SummedTrafficSnapshot(final int capacity) {
        super(capacity);
    }

    @NotNull
    @Override
    public TrafficRecord getTotal() {
        // Every key but 0 and -1 is added.
        long rx = 0, tx = 0;
        for (final Map.Entry<Integer, TrafficRecord> rec : getRecords().entrySet()) {
            // key 0 holds the total record
            // key -1 holds the device total, which already includes the per-uid records
            if (rec.getKey() != 0 && rec.getKey() != -1) {
                rx += rec.getValue().getRx();
                tx += rec.getValue().getTx();
            }
        }
        return new TrafficRecord(rx, tx);
    }

    public void put(final int key, final long rx, final long tx) {
        // Replaces any earlier record for the key; values are not accumulated.
        getRecords().put(key, new TrafficRecord(rx, tx));
    }

    public void clear() {
        getRecords().clear();
    }
}
