/*
 * A tracker whose snapshots contain random rx/tx values for each tracked UID instead of real
 * counters. BaseTrafficTracker's refresh and delta handling can then run on synthetic data.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import java.util.Random;
import java.util.Set;

/**
 * Generates random values for the tested uid.
 *
 */
public class RandomTrafficTracker extends BaseTrafficTracker {

    private static final int RANDOM_BOUND = 1000;

    private final Set<Integer> ids;

    protected RandomTrafficTracker(final Set<Integer> ids, final TrafficSnapshotStorage storage, final String key) {
        super(key, storage);
        this.ids = ids;
    }

    @Override
    protected TrafficSnapshot createSnapshot() {
        // No key 0 is ever put, so this snapshot's own getTotal returns EMPTY_RECORD. The
        // tracker's summed cache still totals the per-UID deltas.
        final TotalTrafficSnapshot snap = new TotalTrafficSnapshot(ids.size());
        final Random random = new Random();

        for (final Integer id : ids) {
            // Values fall in 0 to 999. When a new value is below the stored one,
            // BaseTrafficTracker's delta treats it as a reset; old 700 and new 300 give a delta of
            // 300.
            snap.put(id, random.nextInt(RANDOM_BOUND), random.nextInt(RANDOM_BOUND));
        }
        return snap;
    }

}
