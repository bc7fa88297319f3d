/*
 * Keeps the quarantine-clear schedule and the time of the last clear in the shared settings
 * storage, under the Shield section. The base schedule storage receives SCHEDULE_INTERVAL and
 * SCHEDULE_ID, and createDefaultSchedule builds a default schedule with the same ID.
 * QuarantineProcessor writes the clear date after each successful clear, and
 * QuarantineSnapshotItem reads it.
 */
package net.quaritor.mobicontrol.shield.quarantine;

import com.google.inject.Inject;

import java.util.Date;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.DefaultSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.shield.BaseScheduleStorage;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class QuarantineStorage extends BaseScheduleStorage {
    /**
     * Holds the last clear time. It is written from a Date and read back as a long.
     */
    @ApiMarker
    static final StorageKey LAST_QUARANTINE_UPDATE = StorageKey.create("Shield", "LastQuarClr");
    static final StorageKey SCHEDULE_INTERVAL = StorageKey.create("Shield", "QuarClrSched");
    /**
     * Derived from the class name, giving
     * "net.quaritor.mobicontrol.shield.quarantine.QuarantineStorage.schedule".
     */
    static final String SCHEDULE_ID = QuarantineStorage.class.getCanonicalName() + ".schedule";

    @Inject
    public QuarantineStorage(SettingsStorage settingsStorage, LogDispatcher logger) {
        super(SCHEDULE_INTERVAL, SCHEDULE_ID, settingsStorage, logger);
    }

    @Override
    @NotNull
    protected Schedule createDefaultSchedule() {
        return new DefaultSchedule(SCHEDULE_ID);
    }

    @NotNull
    public Date getLastQuarantineClearDate() {
        // A missing value gives 0, so before the first clear callers get the epoch, never null.
        long lastQuarantineDate = getSettingsStorage().getValue(LAST_QUARANTINE_UPDATE).getLong().or(0L);
        return new Date(lastQuarantineDate);
    }

    public void updateLastQuarantineClearDate(Date lastQuarantineClear) {
        // A null date is rejected, so the stored value always comes from a real Date.
        Preconditions.checkNotNull(lastQuarantineClear, "lastQuarantineClear parameter can't be null.");
        getSettingsStorage().setValue(LAST_QUARANTINE_UPDATE, StorageValue.ofDate(lastQuarantineClear));
    }
}
