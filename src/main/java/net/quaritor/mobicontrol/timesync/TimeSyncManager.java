/*
 * Drives time synchronisation from the stored configuration. apply, wipe and the device-ready
 * message each queue their work on the task executor instead of running it on the caller's thread.
 * applyTimeSync always stops any running SNTP monitor first. It then either copies the time zone
 * and a fixed time from the server configuration or starts a new SntpSyncMonitor, which calls back
 * into setSystemTime. Automatic time is switched on for any known mode and switched back off if
 * applying fails. wipe stops syncing, switches automatic time off and clears the stored
 * configuration.
 */
package net.quaritor.mobicontrol.timesync;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.TimeZone;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.util.ParameterMap;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class TimeSyncManager extends ReportingAdapter {
    private static final int HOURS_PER_DAY = 24;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int MAX_TIME_DIGITS = 2;

    /**
     * The only live monitor. It is replaced on each SNTP start and set to null on stop, so that
     * applying again never leaves an older loop running.
     */
    private SntpSyncMonitor syncMonitor;
    private final TimeSyncSettings2 timeSyncSettings;
    final TimeSyncSettings config;
    private final LogDispatcher logger;
    private final Clock clock;
    private final TaskExecutor taskRunner;

    @Inject
    public TimeSyncManager(@NotNull final TimeSyncSettings2 timeSyncSettings,
                           @NotNull final TimeSyncSettings config,
                           @NotNull final LogDispatcher logger,
                           @NotNull final Clock clock,
                           @NotNull final TaskExecutor taskRunner) {
        this.timeSyncSettings = timeSyncSettings;
        this.config = config;
        this.logger = logger;
        this.clock = clock;
        this.taskRunner = taskRunner;
    }

    @Override
    public void apply() {
        taskRunner.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                applyTimeSync();
            }
        });

    }

    @Override
    @Subscribe(filter = @ActionFilter(action = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        taskRunner.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                stopSntpSync();
                setTimeSyncOptions(false);
                config.clearSettings();
            }
        });
    }

    @Override
    public void rollback() throws FeatureException {
        //do nothing
    }

    @Subscribe(filter = @ActionFilter(action = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
    public void onConfigDeviceReady(final Message2 message) {
        taskRunner.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                // The settings carried in the message are imported before they are applied, so
                // applyTimeSync sees the new server type.
                importSettings(message);
                applyTimeSync();
            }
        });
    }

    public void setSystemTime(final long timeInMillis) {
        timeSyncSettings.setTime(timeInMillis);
    }

    public void setTimeZone(final String timeZoneId, final String withGmtWord) {
        final TimeZone adjTimeZone = findTimeZone(timeZoneId, withGmtWord);

        // The resolved zone's ID is written both to the system and back to the config's DST name,
        // so later applies reuse the resolved ID.
        timeSyncSettings.setTimeZoneId(adjTimeZone.getID());
        config.setDstName(adjTimeZone.getID());
    }

    final void applyTimeSync() throws FeatureException {
        logger.info("[timesync][TimeSyncProcessor][apply]");

        // Stopping first makes re-applying idempotent: whether the mode switches to DS or UNKNOWN,
        // or stays SNTP, no earlier monitor keeps adjusting the clock.
        stopSntpSync();

        TimeSyncMode mode = config.getServerType();
        logger.debugf("[timesync][TimeSyncProcessor][apply] ServerType=%s", mode.toString());

        boolean enabled = false;
        // For UNKNOWN nothing is enabled, and the switch below falls through to default, which
        // does nothing.
        if (mode != TimeSyncMode.UNKNOWN) {
            setTimeSyncOptions(true);
            enabled = true;
        }

        try {
            switch (mode) {
                case SYNC_USING_DS:
                    syncFromServer();
                    break;

                case SYNC_USING_SNTP_SERVERS:
                    startSntpSync();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Undoes the automatic-time change only if this call made it, then wraps the cause as
            // a FeatureException.
            if (enabled) {
                setTimeSyncOptions(false);
            }

            throw new FeatureException("timesync", e);
        }
    }

    private void startSntpSync() {
        // Passing this as listener makes the monitor set the clock through setSystemTime.
        syncMonitor = new SntpSyncMonitor(
                config.getSyncInterval(),
                config.getErrorInterval(),
                config.getDefaultSntpServer(),
                config.getSecondarySntpServer(),
                logger,
                this,
                new SntpClient(logger, clock));

        syncMonitor.onSchedule();
    }

    private void syncFromServer() {
        if (config.isSyncEnabled()) {
            // The DST name is used as the zone ID and the standard name as a display name that may
            // carry a "(UTC±hh:mm)" offset.
            setTimeZone(config.getDstName(), config.getStdName());
        }

        long timer = config.getSyncTimer();
        // A sync timer of 0 means there is no time to push, and the clock is left unchanged.
        if (timer != 0) {
            setSystemTime(timer);
        }
    }

    private void importSettings(final Message2 message) {
        String settings = message.getExtras().getString("settings");
        ParameterMap pm = new ParameterMap(settings);
        config.applyPolicy(pm);
    }

    final void stopSntpSync() {
        if (syncMonitor != null) {
            syncMonitor.stop();
            syncMonitor = null;
        }
    }

    private void setTimeSyncOptions(boolean resetOptions) {

        logger.debugf(
                "[timesync][TimeSyncProcessor][enableTimeSyncOptions] resetting system time sync options, new state: %s",
                resetOptions);

        timeSyncSettings.setAutoTimeEnabled(resetOptions);
    }

    @SuppressWarnings("checkstyle:magicnumber")
    private TimeZone findTimeZone(final String timeZoneId, final String timeZoneName) {
        logger.debugf("[timesync][findTimeZoneByIdAndName] zoneId=%s, zoneName=%s", timeZoneId, timeZoneName);
        Optional<TimeZone> adjTimeZone = TimeZones.parseTimeZone(timeZoneId);

        // A display name with parentheses and an inner UTC offset overrides the parsed ID. For
        // example, "(UTC+05:30) City" gives "UTC+05:30" inside the brackets, which becomes
        // "GMT+05:30" and then that custom zone. "(UTC)" becomes plain "GMT". indexUTC must be
        // above 0, so "UTC" cannot open the name. timeZoneName must not be null.
        final int indexFrom = timeZoneName.indexOf('(');
        final int indexTo = timeZoneName.indexOf(')');
        final int indexUTC = timeZoneName.indexOf("UTC");
        if (indexFrom >= 0 && indexTo >= 0 && indexUTC > 0 && timeZoneName.length() > "UTC".length()) {
            String gmtName = timeZoneName.substring(indexFrom + 1, indexTo);
            gmtName = "GMT" + gmtName.substring("UTC".length(), gmtName.length());
            if (!isValidGmtOffset(gmtName)) {
                throw new IllegalArgumentException("Unknown timezone ID");
            }
            adjTimeZone = Optional.fromNullable(TimeZone.getTimeZone(gmtName));

        }

        // Reached when there is no usable bracketed offset and the ID did not parse; callers then
        // see IllegalArgumentException.
        if (!adjTimeZone.isPresent()) {
            throw new IllegalArgumentException("Unknown timezone ID");
        }

        return adjTimeZone.get();
    }

    // Accepts "GMT" or "GMT" followed by a sign, hours and minutes separated by ':'
    @SuppressWarnings("ConstantConditions")
    private boolean isValidGmtOffset(final String gmtName) {
        boolean r = true;
        // Plain "GMT" passes. Otherwise, after "GMT" the text must be at least five characters
        // long, start with '+' or '-', and have a ':' that is not first. Hours must be at most two
        // digits and below 24, and minutes at most two digits and no more than 60. For example,
        // "GMT+05:30" passes, while "GMT+5" fails the length check.
        if (!"GMT".equals(gmtName)) {
            if (gmtName.length() > "GMT".length() && "GMT".equals(gmtName.substring(0, "GMT".length()))) {
                String str = gmtName.substring("GMT".length(), gmtName.length());

                //todo need to improve validation here
                if (str.length() >= "GMT".length() + 2 && str.indexOf(':') > 0) {
                    if (str.charAt(0) == '-' || str.charAt(0) == '+') {
                        String hours = str.substring(1, str.indexOf(':'));
                        if (isInteger(hours) && hours.length() <= MAX_TIME_DIGITS
                                && Integer.parseInt(hours) < HOURS_PER_DAY) {
                            String minutes = str.substring(str.indexOf(':') + 1, str.length());
                            if (!isInteger(minutes) || minutes.length() > MAX_TIME_DIGITS
                                    || Integer.parseInt(minutes) > MINUTES_PER_HOUR) {
                                r = false;
                            }
                        } else {
                            r = false;
                        }
                    } else {
                        r = false;
                    }
                } else {
                    r = false;
                }

            } else {
                r = false;
            }
        }
        return r;
    }

    private boolean isInteger(final String input) {
        boolean result = false;
        try {
            Integer.parseInt(input);
            result = true;
        } catch (NumberFormatException ex) {
            //do nothing
        }
        return result;
    }

}
