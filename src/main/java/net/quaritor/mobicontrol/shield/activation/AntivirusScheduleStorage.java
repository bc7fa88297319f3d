/*
 * Supplies the settings key and schedule id for the antivirus service schedule; all storage logic,
 * including the fallback to a default schedule, lives in ServicesScheduleStorage.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

/**
 * Storage for schedule.
 */
public class AntivirusScheduleStorage extends ServicesScheduleStorage {

    @ApiMarker
    static final StorageKey SCHEDULE_INTERVAL = StorageKey.create("SotiServices", "AvSsSchedule");

    /**
     * Differs from the child-license schedule id only through the class name, which keeps the two
     * schedules apart.
     */
    @ApiMarker
    static final String SCHEDULE_ID = AntivirusScheduleStorage.class.getCanonicalName() + ".schedule";

    @Inject
    public AntivirusScheduleStorage(@NotNull final SettingsStorage settingsStorage,
                                    @NotNull final LogDispatcher logger) {
        super(SCHEDULE_INTERVAL, SCHEDULE_ID, settingsStorage, logger);
    }

}
