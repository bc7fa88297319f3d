package net.quaritor.mobicontrol.traffic.snapshot;

import java.util.Set;

/**
 * Tracker whose snapshot totals are taken relative to the source's base counters. Offers
 * protection against traffic counters reset.
 *
 */
class DeltaTrafficTracker extends BaseTrafficTracker {

    private final Set<Integer> ids;

    private final TrafficSource source;

    /**
     * @param ids List of interested UIDs
     * @param source Actual source of rx/tx byte counters for other UIDs
     * @param storage Snapshot storage for the next iteration
     */
    DeltaTrafficTracker(final Set<Integer> ids, final TrafficSource source, final TrafficSnapshotStorage storage) {
        // LOG_TAG_EXTRA is used as the storage section key for this tracker's snapshots.
        super(TrafficConstants.LOG_TAG_EXTRA, storage);
        this.ids = ids;
        this.source = source;
    }

    @Override
    protected TrafficSnapshot createSnapshot() {
        // Builds a new snapshot on each call, reading the source's counters at that moment.
        return new DeltaTrafficSnapshot(ids, source);
    }

}
