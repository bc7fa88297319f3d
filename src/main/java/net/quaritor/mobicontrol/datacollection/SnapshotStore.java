/*
 * Persists one snapshot timestamp per network type in SettingsStorage. The section is named after
 * the NetworkType enum constant's name and the key is snapshotTimeStamp. Reads return 0 when
 * nothing is stored.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.traffic.snapshot.NetworkType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

public class SnapshotStore {
    private static final String SNAPSHOT_TIMESTAMP_KEY = "snapshotTimeStamp";
    private final SettingsStorage settingsStorage;
    private final LogDispatcher logger;

    @Inject
    public SnapshotStore(SettingsStorage settingsStorage, LogDispatcher logger) {
        this.settingsStorage = settingsStorage;
        this.logger = logger;
    }

    public long getLatestSnapshotTime(NetworkType interfaceName) {
        // An absent value yields 0, which NetworkUsageCollector treats as no previous snapshot.
        long snapTime = settingsStorage.getValue(StorageKey.create(interfaceName.name(), SNAPSHOT_TIMESTAMP_KEY)).getLong().or(Long.valueOf(0));
        logger.debugf("[DataTrafficStorage][getLatestSnapshotTime] time:%s for interface:%s", snapTime, interfaceName.toString());
        return snapTime;
    }

    public void saveSnapshotTime(NetworkType interfaceName, long timeStamp) {
        logger.debugf("[DataTrafficStorage][saveSnapshotTime] Save time:%s for interface:%s", timeStamp, interfaceName.toString());
        // Overwrites any earlier timestamp for the same type.
        settingsStorage.setValue(StorageKey.create(interfaceName.name(), SNAPSHOT_TIMESTAMP_KEY), StorageValue.ofLong(timeStamp));
    }

    public void removeSnapshot(String interfaceName) {
        // Deletes a whole section by the given name; timestamps are stored under
        // NetworkType.name(), so only that name removes a type's timestamp.
        settingsStorage.deleteSection(interfaceName);
    }
}
