package net.quaritor.mobicontrol.traffic.snapshot;

import java.util.Set;

/**
 * <p>Base tracker for traffic snapshots. Immunized for traffic counter reset.</p>
 *
 */
abstract class BaseTrafficTracker {
    private final String key;

    private final TrafficSnapshotStorage storage;

    private final SummedTrafficSnapshot cache = new SummedTrafficSnapshot(TrafficConstants.DEFAULT_CAPACITY);

    private TrafficSnapshot snapshot;

    protected BaseTrafficTracker(final String key, final TrafficSnapshotStorage storage) {
        this.key = key;
        this.storage = storage;
    }

    /**
     * Looks for previous snapshot, loads it from storage. Collects new snapshot, calculates deltas and stores them in cache.<br/> Cache contents come
     * only from values calculated in last iteration.
     * @param uidList List of interested UIDs
     * @return The useable interface to interact with this cache
     */
    public TrafficSnapshot refresh(final Set<Integer> uidList, final NetworkType networkType) {
        final TrafficSnapshot snap = createSnapshot();
        // The stored snapshot is read only while nothing is held in memory, normally on the first
        // refresh; later calls diff against the in-memory snapshot.
        if (snapshot == null) {
            snapshot = storage.loadSnapshot(key);
        }
        // With no earlier snapshot at all, the cache is left as it was and only the new baseline
        // is saved.
        if (snapshot != null) {
            cache.clear();
            if (needsTotal(uidList, networkType)) {
                // Changes the caller's set. Cellular snapshots keep the device total under -1, so
                // it is diffed like a uid.
                uidList.add(-1); // collect total in cellular
            }
            for (final int uid : uidList) {
                final TrafficRecord cur = snap.getRecord(uid);
                final TrafficRecord old = snapshot.getRecord(uid);
                // A uid missing from either snapshot reads as zero, so a new uid's delta is its
                // whole current count.
                cache.put(uid, delta(cur.getRx(), old.getRx()), delta(cur.getTx(), old.getTx()));
            }
        }
        // Saved on every refresh so the next run, even after a restart, diffs against this one.
        storage.saveSnapshot(key, snap);
        snapshot = snap;
        return cache;
    }

    public TrafficSnapshot getCache() {
        return cache;
    }

    public void clear() {
        cache.clear();
    }

    public void save() {
        snapshot = createSnapshot();
        storage.saveSnapshot(key, snapshot);
    }

    private boolean needsTotal(final Set<Integer> uidList, final NetworkType networkType) {
        return (networkType.equals(NetworkType.CellularLocal) || networkType.equals(NetworkType.CellularInRoaming)) && !uidList.contains(-1);
    }

    private long delta(final long cur, final long old) {
        // A lower current value is taken as a counter reset, so the current value is all traffic
        // since the reset: old 500, cur 120 gives 120; old 100, cur 350 gives 250.
        return (cur >= old ? cur - old : cur);
    }

    protected abstract TrafficSnapshot createSnapshot();
}
