/*
 * Reads the MDM log settings from the "MdmLog" category of settings storage and builds an
 * MdmLogConfig from them. Every missing value gets a default, so loadConfig() always returns a
 * fully filled config.
 */
package net.quaritor.mobicontrol.logging;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;

public class MdmLogSettingsReader {
    private static final String logCategory = "MdmLog";

    private static final StorageKey consoleEnabledKey = StorageKey.create(logCategory, "ConsoleEnabled");
    private static final StorageKey fileEnabledKey = StorageKey.create(logCategory, "FileEnabled");
    private static final StorageKey consoleLevelKey = StorageKey.create(logCategory, "ConsoleLevel");
    private static final StorageKey fileLevelKey = StorageKey.create(logCategory, "FileLevel");
    private static final StorageKey logPathKey = StorageKey.create(logCategory, "LogPath");
    private static final StorageKey copyScheduleKey = StorageKey.create(logCategory, "CopySchedule");

    private final SettingsStorage settingsStorage;
    private final ApplicationRegistry pathResolver;

    @Inject
    public MdmLogSettingsReader(final SettingsStorage settingsStorage, final ApplicationRegistry pathResolver) {
        this.settingsStorage = settingsStorage;
        this.pathResolver = pathResolver;
    }

    public MdmLogConfig loadConfig() {
        // Missing values default to both types disabled, level 6 for each, and an empty schedule
        // and path; storage holding only FileEnabled=true yields file logging at level 6 with no
        // copy schedule.
        return new MdmLogConfig(
                settingsStorage.getValue(consoleEnabledKey).getBoolean().or(false),
                settingsStorage.getValue(fileEnabledKey).getBoolean().or(false),
                settingsStorage.getValue(consoleLevelKey).getInteger().or(6),
                settingsStorage.getValue(fileLevelKey).getInteger().or(6),
                settingsStorage.getValue(copyScheduleKey).getString().or(""),
                pathResolver.expand(settingsStorage.getValue(logPathKey).getString().or("")));
    }

}
