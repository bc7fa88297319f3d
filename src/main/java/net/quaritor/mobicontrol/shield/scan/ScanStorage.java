/*
 * Keeps the scan schedule and the last scan time in settings storage. The base class handles the
 * schedule, using the ScanSched key and the id derived from the class name. This class adds only
 * the default schedule and reading and writing of the last scan date. ScanManagerListener writes
 * that date and ScanItem reads it.
 */
package net.quaritor.mobicontrol.shield.scan;

import com.google.inject.Inject;

import java.util.Date;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.DefaultSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.shield.BaseScheduleStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Contains functionality for Update scan related information.
 */
public class ScanStorage extends BaseScheduleStorage {
    /**
     * Both keys sit in the "Shield" section, and renaming them would orphan values that are
     * already stored.
     */
    @ApiMarker
    final static StorageKey LAST_SCAN = StorageKey.create("Shield", "LastScan");
    @ApiMarker
    final static StorageKey SCHEDULE_INTERVAL = StorageKey.create("Shield", "ScanSched");
    /**
     * Built from the canonical class name, so moving or renaming this class changes the id, e.g.
     * "net.quaritor.mobicontrol.shield.scan.ScanStorage.schedule".
     */
    @ApiMarker
    final static String SCHEDULE_ID = ScanStorage.class.getCanonicalName() + ".schedule";

    @Inject
    public ScanStorage(SettingsStorage settingsStorage, LogDispatcher logger) {
        super(SCHEDULE_INTERVAL, SCHEDULE_ID, settingsStorage, logger);
    }

    @Override
    @NotNull
    protected Schedule createDefaultSchedule() {
        // The default schedule uses the same SCHEDULE_ID as the one passed to the base class, so
        // the stored and default schedules stay linked.
        return new DefaultSchedule(SCHEDULE_ID);
    }

    @NotNull
    public Date getLastScanDate() {
        // A missing value becomes 0, so a device that has never scanned gets the epoch, with
        // getTime() returning 0, rather than null.
        long lastScanMillis = getSettingsStorage().getValue(LAST_SCAN).getLong().or(0L);
        return new Date(lastScanMillis);
    }

    public void updateLastScanDate(final Date lastScanDate) {
        // Null is rejected before anything is written, so a stored value is never overwritten with
        // an empty one.
        Preconditions.checkNotNull(lastScanDate, "lastScanDate parameter can't be null.");
        getSettingsStorage().setValue(LAST_SCAN, StorageValue.ofDate(lastScanDate));
    }
}
