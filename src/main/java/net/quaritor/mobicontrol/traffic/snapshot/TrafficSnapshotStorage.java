/*
 * Persists snapshots as settings sections, one section per tracker key. Each non-zero record is
 * stored as a "uid,rx,tx" string under "key"+uid. loadSnapshot parses these back into a
 * TotalTrafficSnapshot, so a stored key-0 record becomes its total. Both load and save are
 * synchronized on this instance.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.Nullable;

/**
 * <p>Loads and saves snapshots from storage.</p>
 *
 */
public class TrafficSnapshotStorage {

    private final SettingsStorage fileStore;
    private final LogDispatcher logger;

    @Inject
    TrafficSnapshotStorage(final SettingsStorage fileStore, final LogDispatcher logger) {
        this.fileStore = fileStore;
        this.logger = logger;
    }

    /**
     * Loads and deserializes the snapshot from storage.
     * @param key The key for the snapshot
     * @return The snapshot; null if not found
     */
    @Nullable
    public synchronized TrafficSnapshot loadSnapshot(final String key) {
        final SettingsSection values = fileStore.getSection(key);
        // Whatever subclass was saved, loading always yields a TotalTrafficSnapshot. Its getTotal
        // reads key 0, and per-UID lookups fall back to the zero record.
        final SummedTrafficSnapshot snapshot = new TotalTrafficSnapshot(values.getKeys().size());

        //de-serialize
        for (final String dataKey : values.getKeys()) {
            final String srcString = values.getValue(dataKey).getString().or("");
            // Empty values are ignored. A value whose parts fail to parse is logged and dropped,
            // so one bad entry does not discard the rest.
            if (!TextUtils.isEmpty(srcString)) {
                final String[] subs = srcString.split(",");
                final Optional<Integer> uid = SafeParsers.parseInteger(subs[0]);
                final Optional<Long> rx = SafeParsers.parseLong(subs[1]);
                final Optional<Long> tx = SafeParsers.parseLong(subs[2]);

                if (uid.isPresent() && rx.isPresent() && tx.isPresent()) {
                    snapshot.put(uid.get(), rx.get(), tx.get());
                } else {
                    logger.errorf("[TrafficSnapshotStorage][loadSnapshot] Problem parsing one or more values:  %s - %s - %s", subs[0], subs[1], subs[2]);
                }
            }
        }
        // A section holding entries returns a snapshot even if none parsed. Only an empty section
        // gives null, which refresh treats as having no previous snapshot.
        return values.size() > 0 ? snapshot : null;
    }

    /**
     * Serializes and stores the snapshot.
     *
     * @param key the key for the snapshot
     * @param snapshot The snapshot to be saved
     */
    public synchronized void saveSnapshot(final String key, final TrafficSnapshot snapshot) {
        final SettingsSection section = new SettingsSection(key);

        //serialize the records
        for (final Map.Entry<Integer, TrafficRecord> entry : snapshot.getRecords().entrySet()) {
            final TrafficRecord record = entry.getValue();
            // Records whose rx+tx is 0 are skipped. On load they read back as the zero record
            // anyway, so the round trip is unchanged.
            if (record.getRx() + record.getTx() > 0) {
                // For uid 1000 with rx 50 and tx 20, this stores "1000,50,20" under "key1000".
                final String encodedValue = entry.getKey().toString() + "," + record.getRx() + "," + record.getTx();
                section.putValue("key" + entry.getKey().toString(), StorageValue.ofString(encodedValue));
            }
        }
        // Replaces the section under this key, so the previous snapshot's entries are not kept
        // alongside the new ones.
        fileStore.setSection(section);
    }

    public void removeSnapshot(final String key) {
        fileStore.deleteSection(key);
    }
}
