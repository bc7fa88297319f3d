/*
 * Persists one schedule under a fixed storage key on behalf of a subclass. getSchedule reads the
 * stored string and parses it with the schedule id, falling back to the subclass's default when
 * nothing is stored. saveSchedule writes a schedule as JSON under the same key. clean deletes the
 * key, after which getSchedule returns the default again.
 */
package net.quaritor.mobicontrol.shield;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleParser;

import org.jetbrains.annotations.NotNull;

public abstract class BaseScheduleStorage {

    /**
     * Used whenever the key holds no value, and it must not return null.
     */
    @NotNull
    protected abstract Schedule createDefaultSchedule();

    private final SettingsStorage settingsStorage;
    private final StorageKey scheduleIntervalKey;
    private final String scheduleId;
    private final LogDispatcher logger;

    /**
     * Only the key and a non-empty schedule id are checked here; settingsStorage and logger are
     * stored without checks.
     */
    protected BaseScheduleStorage(final StorageKey scheduleIntervalKey, final String scheduleId, final SettingsStorage settingsStorage, final LogDispatcher logger) {
        Preconditions.checkNotNull(scheduleIntervalKey, "scheduleIntervalKey parameter can't be null.");
        Preconditions.checkNotEmpty(scheduleId, "scheduleId parameter can't be null or empty.");
        this.scheduleIntervalKey = scheduleIntervalKey;
        this.scheduleId = scheduleId;
        this.settingsStorage = settingsStorage;
        this.logger = logger;
    }

    public Schedule getSchedule() {
        logger.debugf("[%s][getUpdateSchedule] - begin", this.getClass().getSimpleName());
        // orNull turns an absent stored string into null, which selects the default branch below.
        final String scheduleString = settingsStorage.getValue(scheduleIntervalKey).getString().orNull();

        logger.debugf("[%s][getUpdateSchedule] - scheduleString: %s", this.getClass().getSimpleName(), scheduleString);

        Schedule schedule;
        if (null == scheduleString) {
            schedule = createDefaultSchedule();
        } else {
            // The constructor's schedule id is passed to the parser together with the stored text.
            schedule = ScheduleParser.parse(scheduleId, scheduleString);
        }

        logger.debugf("[%s][getUpdateSchedule] - end - %s", this.getClass().getSimpleName(), schedule);
        return schedule;
    }

    public void clean() {
        settingsStorage.deleteKey(scheduleIntervalKey);
    }

    protected @NotNull
    SettingsStorage getSettingsStorage() {
        return settingsStorage;
    }

    public LogDispatcher getLogger() {
        return logger;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void saveSchedule(final Schedule schedule) {
        settingsStorage.setValue(scheduleIntervalKey, StorageValue.ofJson(schedule));
    }
}
