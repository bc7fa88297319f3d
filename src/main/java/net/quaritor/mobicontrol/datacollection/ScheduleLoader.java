/*
 * Loads a schedule stored in SettingsStorage and parses it. The value is looked up in the section
 * given by configName under the key "S" plus the schedule id. ScheduleParser receives a name built
 * from the schedule type and frequency. Returns null when no value is stored.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.schedule.ScheduleParser;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.Preconditions;

public class ScheduleLoader {

    /**
     * The canonical class name of SettingsStorage followed by a dot, used as the start of every
     * parsed schedule's name.
     */
    private static final String KEY_PREFIX = SettingsStorage.class.getCanonicalName() + ".";

    private final SettingsStorage settingsStorage;

    @Inject
    public ScheduleLoader(SettingsStorage settingsStorage) {
        Preconditions.checkNotNull(settingsStorage, "settingsStorage parameter can't be null.");
        this.settingsStorage = settingsStorage;
    }

    @Nullable
    public Schedule loadSchedule(int scheduleId, int scheduleType, int frequency, String configName) {
        // An absent value becomes null here, which leads to a null result rather than an
        // exception.
        String scheduleStr = settingsStorage.getValue(buildSettingKey(scheduleId, configName)).getString().orNull();
        return scheduleStr == null ? null : createSchedule(scheduleType, scheduleStr, frequency);
    }

    private static Schedule createSchedule(int scheduleType, String scheduleStr, int frequency) {
        // A stored value that is present but empty fails this precondition instead of producing
        // null.
        Preconditions.checkNotEmpty(scheduleStr, "value parameter can't be null or empty.");
        return ScheduleParser.parse(buildKeyName(scheduleType, frequency), scheduleStr);
    }

    @ApiMarker
    static StorageKey buildSettingKey(int scheduleId, String configName) {
        // Example: id 7 gives key "S7" within the configName section.
        return StorageKey.create(configName, "S" + String.valueOf(scheduleId));
    }

    @ApiMarker
    static String buildKeyName(int scheduleType, int frequency) {
        // Example: type 2, frequency 60 gives
        // "net.quaritor.mobicontrol.settings.SettingsStorage.2.60".
        return KEY_PREFIX + scheduleType + "." + frequency;
    }
}
