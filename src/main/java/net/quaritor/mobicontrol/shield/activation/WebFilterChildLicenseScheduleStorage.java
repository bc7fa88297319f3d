/*
 * Supplies BaseChildLicenseScheduleStorage with the WebFilter child schedule's settings keys and
 * schedule id. One key holds the schedule interval and another holds the last child license sent,
 * both in the same settings section.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public class WebFilterChildLicenseScheduleStorage extends BaseChildLicenseScheduleStorage {
    @ApiMarker
    static final StorageKey SCHEDULE_INTERVAL = StorageKey.create("SotiServices", "WfChildLicenseSchedule");
    
    /**
     * The canonical class name plus ".schedule" gives this storage a schedule id that differs from
     * WebfilterScheduleStorage's.
     */
    @ApiMarker
    static final String SCHEDULE_ID = WebFilterChildLicenseScheduleStorage.class.getCanonicalName() + ".schedule";
    
    /**
     * Records the last child license sent; SsScheduleProcessor clears it through the child
     * processor before each reschedule.
     */
    private static final StorageKey LAST_CHILD_LICENSE = 
            StorageKey.create("SotiServices", "WfLastChildLicense");
    
    @Inject
    public WebFilterChildLicenseScheduleStorage(@NotNull final SettingsStorage settingsStorage,
            @NotNull final LogDispatcher logger) {
        super(SCHEDULE_INTERVAL, SCHEDULE_ID, LAST_CHILD_LICENSE, settingsStorage, logger);        
    }
}
