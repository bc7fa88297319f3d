/*
 * Applies time, time zone and auto-time changes on Motorola devices. Clock and zone writes are
 * delegated to the Motorola settings service, and the auto-time switch to each injected
 * TimeSettingPreference. Both the time and zone setters log the request at debug level before
 * delegating. Time-zone lookup is inherited from the base class, which reads the stored zone name.
 */
package net.quaritor.mobicontrol.timesync;

import com.google.inject.Inject;

import java.util.Date;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;
import net.quaritor.mobicontrol.util.DateUtils;

/**
 * {@link TimeSyncManager} for Motorola devices.
 */
public class MotorolaTimeSyncManager extends TimeSyncManagerBase {
    /**
     * Performs the actual clock and time-zone writes; this class adds only logging around them.
     */
    private final MotorolaSettingsService motorolaTimeManager;
    /**
     * Injected preference map keyed by setting name. MotorolaModule registers auto_time and
     * auto_time_zone here.
     */
    private final Map<String, TimeSettingPreference> timeSyncers;
    private final LogDispatcher logger;

    @Inject
    private LogRegistry eventBus;

    /**
     * @param timeSyncSettings
     *            {@link TimeSyncSettings}
     * @param motorolaTimeManager
     *            {@link MotorolaSettingsService}
     * @param timeSyncers
     *            map of {@link TimeSettingPreference} instances mapped by Preference key.
     */
    @Inject
    public MotorolaTimeSyncManager(@NotNull final TimeSyncSettings timeSyncSettings,
            @NotNull final MotorolaSettingsService motorolaTimeManager,
            @TimeSettingQualifier @NotNull final Map<String, TimeSettingPreference> timeSyncers,
            @NotNull final LogDispatcher logger) {
        super(timeSyncSettings);

        this.motorolaTimeManager = motorolaTimeManager;
        this.timeSyncers = timeSyncers;
        this.logger = logger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTime(final long time) {
        // The epoch-millisecond value is formatted only for the log line.
        logger.debugf("[MotorolaTimeSyncManager][updateTime] Time is adjusted to: %s", DateUtils.format(new Date(time)));
        motorolaTimeManager.setTime(time);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTimeZoneId(final String timeZoneId) {
        logger.debugf("[MotorolaTimeSyncManager][updateTimeZone] Updating time zone to %s", timeZoneId);
        motorolaTimeManager.setTimeZone(timeZoneId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAutoTimeEnabled(boolean enabled) {
        // The event is registered before the toggles run, so it is recorded whatever their
        // outcome.
        LogRegistry.register(new LogEvent(DeviceModel.MOTOROLA_MX134, "DisableDateTimeChange", enabled));
        // A FeatureException from one preference is logged and skipped, so the remaining
        // preferences still receive the new state.
        for (final TimeSettingPreference timeSyncer : timeSyncers.values()) {
            try {
                timeSyncer.setEnabled(enabled);
            }
            catch (FeatureException e) {
                logger.errorWithCause("Exception", e);
            }
        }
    }
}
