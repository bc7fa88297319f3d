/*
 * Fixes the settings keys and schedule id for the antivirus child-license schedule and passes them
 * to BaseChildLicenseScheduleStorage, which does all of the reading and writing.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public class AntivirusChildLicenseScheduleStorage extends BaseChildLicenseScheduleStorage {

    @ApiMarker
    static final StorageKey SCHEDULE_INTERVAL = StorageKey.create("SotiServices", "AvChildLicenseSchedule");
    /**
     * Built from this class's canonical name, so it differs from AntivirusScheduleStorage's id,
     * which uses the same suffix on another class.
     */
    @ApiMarker
    static final String SCHEDULE_ID = AntivirusChildLicenseScheduleStorage.class.getCanonicalName() + ".schedule";
    private static final StorageKey LAST_CHILD_LICENSE = StorageKey.create("SotiServices", "AvLastChildLicense");

    @Inject
    public AntivirusChildLicenseScheduleStorage(@NotNull final SettingsStorage settingsStorage,
                                                @NotNull final LogDispatcher logger) {
        super(SCHEDULE_INTERVAL, SCHEDULE_ID, LAST_CHILD_LICENSE, settingsStorage, logger);
    }


}
