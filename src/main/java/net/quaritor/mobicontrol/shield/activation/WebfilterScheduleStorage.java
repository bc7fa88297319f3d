/*
 * Supplies ServicesScheduleStorage with the WebFilter schedule's settings key and schedule id.
 * These are separate from the WebFilter child license schedule's key and id.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public class WebfilterScheduleStorage extends ServicesScheduleStorage {

    @ApiMarker
    static final StorageKey SCHEDULE_INTERVAL = StorageKey.create("SotiServices", "WfSsSchedule");

    /**
     * Built from this class's canonical name, so it does not collide with
     * WebFilterChildLicenseScheduleStorage's id.
     */
    @ApiMarker
    static final String SCHEDULE_ID = WebfilterScheduleStorage.class.getCanonicalName() + ".schedule";

    @Inject
    public WebfilterScheduleStorage(@NotNull final SettingsStorage settingsStorage,
                                    @NotNull final LogDispatcher logger) {
        super(SCHEDULE_INTERVAL, SCHEDULE_ID, settingsStorage, logger);
    }
}
