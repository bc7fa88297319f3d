/*
 * Stores a feature's schedule as a PeriodicSchedule under its own key. When none is stored it
 * returns a DefaultSchedule carrying the same schedule id, so getSchedule never returns null.
 */
package net.quaritor.mobicontrol.shield.activation;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.DefaultSchedule;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.shield.BaseScheduleStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Storage for schedule.
 */
public class ServicesScheduleStorage extends BaseScheduleStorage {

    /**
     * The same key passed to the base constructor; getSchedule reads it directly.
     */
    private final StorageKey scheduleKey;

    protected ServicesScheduleStorage(@NotNull final StorageKey scheduleKey, @NotNull final String scheduleId,
                                      @NotNull final SettingsStorage settingsStorage,
                                      @NotNull final LogDispatcher logger) {
        super(scheduleKey, scheduleId, settingsStorage, logger);
        this.scheduleKey = scheduleKey;
    }

    @Override
    public Schedule getSchedule() {
        // An empty Optional from getAs becomes null here and is replaced by the default schedule
        // below.
        Schedule schedule = getSettingsStorage().getValue(scheduleKey).getAs(PeriodicSchedule.class).orNull();
        if (schedule == null) {
            schedule = createDefaultSchedule();
        }
        getLogger().debugf("[%s][getSchedule] schedule: %s", this.getClass().getSimpleName(), schedule);

        return schedule;
    }

    @NotNull
    @Override
    protected Schedule createDefaultSchedule() {
        return new DefaultSchedule(getScheduleId());
    }

}
