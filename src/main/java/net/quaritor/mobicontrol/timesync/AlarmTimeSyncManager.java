/*
 * Applies time, time zone and auto-time changes through the platform AlarmManager. Time and zone
 * requests go straight to AlarmManager. The auto-time switch is fanned out to every injected
 * TimeSettingPreference, keyed by preference name. Time-zone lookup is inherited from the base
 * class, which reads the stored zone name from TimeSyncSettings.
 */
package net.quaritor.mobicontrol.timesync;

import android.app.AlarmManager;

import com.google.inject.Inject;

import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.util.DateUtils;

/**
 * {@link TimeSyncManager} that sets time and time zone through the {@link AlarmManager}.
 */
public class AlarmTimeSyncManager extends TimeSyncManagerBase {
    private final AlarmManager alarmManager;
    /**
     * Filled by the module's MapBinder under TimeSettingQualifier. Its entries depend on the
     * installed module, e.g. only auto_time, or auto_time plus auto_time_zone.
     */
    private final Map<String, TimeSettingPreference> timeSyncers;
    private final LogDispatcher logger;

    @Inject
    private LogRegistry eventBus;

    /**
     * @param timeSyncSettings
     *            {@link TimeSyncSettings}
     * @param alarmManager
     *            {@link AlarmManager} used for setting time and timezone.
     * @param timeSyncers
     *            map of {@link TimeSettingPreference} instances mapped by Preference key.
     */
    @Inject
    public AlarmTimeSyncManager(@NotNull final TimeSyncSettings timeSyncSettings,
            @NotNull final AlarmManager alarmManager,
            @TimeSettingQualifier @NotNull final Map<String, TimeSettingPreference> timeSyncers,
            @NotNull final LogDispatcher logger) {
        super(timeSyncSettings);

        this.alarmManager = alarmManager;
        this.timeSyncers = timeSyncers;
        this.logger = logger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTime(final long time) {
        // The argument is epoch milliseconds; it is formatted here only for the debug line.
        logger.debugf("[timesync] Time will be adjusted to: %s", DateUtils.format(new Date(time)));
        alarmManager.setTime(time);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTimeZoneId(final String timeZoneId) {
        alarmManager.setTimeZone(timeZoneId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAutoTimeEnabled(final boolean enabled) {
        // The event is registered before any preference is touched, so it is recorded even if
        // every toggle then fails.
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableDateTimeChange", enabled));
        // Each preference is toggled on its own. A FeatureException from one is logged and the
        // loop moves on, so a single failing setting does not stop the rest.
        for (final TimeSettingPreference timeSyncer : timeSyncers.values()) {
            try {
                timeSyncer.setEnabled(enabled);
            } catch (final FeatureException e) {
                logger.errorWithCause("Exception", e);
            }
        }
    }

}
