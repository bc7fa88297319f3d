/*
 * Applies time, time zone and auto-time changes on Samsung devices through the DateTimePolicy API.
 * That API takes calendar fields rather than an epoch value. So setTime first reads the policy's
 * current zone, strips any GMT prefix, and converts the instant into local fields in that zone.
 * The zone and auto-time setters pass straight through and only log the boolean result the policy
 * returns; a false result is not thrown.
 */
package net.quaritor.mobicontrol.timesync;

import android.app.enterprise.DateTimePolicy;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * {@link TimeSyncManager} that uses the Samsung {@link DateTimePolicy}.
 */
public class SamsungMdmV2TimeSyncManager extends TimeSyncManagerBase {
    /**
     * The marker that stripGmtPrefix removes from policy zone names.
     */
    private static final String GMT_ID = "GMT";
    private static final int DEFAULT_OFFSET_FLAG = 1;
    private final DateTimePolicy dateTimePolicy;
    private final LogDispatcher logger;

    /**
     * @param timeSyncSettings {@link TimeSyncSettings}
     * @param dateTimePolicy   {@link DateTimePolicy}
     */
    @Inject
    public SamsungMdmV2TimeSyncManager(@NotNull final TimeSyncSettings timeSyncSettings,
                                       @NotNull final DateTimePolicy dateTimePolicy,
                                       @NotNull final LogDispatcher logger) {
        super(timeSyncSettings);
        this.dateTimePolicy = dateTimePolicy;
        this.logger = logger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTime(final long time) {
        // The policy's zone name may carry a GMT prefix, e.g. GMT-08:00 America/Los_Angeles.
        // Stripping it leaves -08:00 America/Los_Angeles before the name is handed to
        // DateTimeZone.forID.
        final String timeZoneId = stripGmtPrefix(dateTimePolicy.getTimeZone());
        // The instant is expressed in the device's own zone, so the calendar fields passed below
        // are local wall-clock values.
        final DateTime localMobicontrolTime = new DateTime(time, DateTimeZone.forID(timeZoneId));
        // The fields are shifted for setDateTime: Joda's month 3 is passed as 2, and hours use the
        // 24-hour field, so 2 PM is passed as 14.
        final boolean res = dateTimePolicy.setDateTime(localMobicontrolTime.getDayOfMonth(),
                // month is counted from 0 in setDateTime()
                localMobicontrolTime.getMonthOfYear() - 1,
                localMobicontrolTime.getYear(),
                localMobicontrolTime.getHourOfDay(),
                localMobicontrolTime.getMinuteOfHour(),
                localMobicontrolTime.getSecondOfMinute());

        logger.debugf("[SamsungMdmV2TimeSyncManager][updateTime] Updated time to %s , result=%s", localMobicontrolTime.toString(), res);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTimeZoneId(final String timeZoneId) {
        final boolean result = dateTimePolicy.setTimeZone(timeZoneId);
        logger.debugf("[SamsungMdmV2TimeSyncManager][updateTimeZone] Updated timezone to %s, result=%s",
                timeZoneId, result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAutoTimeEnabled(final boolean enabled) {
        LogRegistry.register(new LogEvent(DeviceModel.SAMSUNG_MDM2, "DisableDateTimeChange", enabled));
        // The policy flag is the inverse of the argument: enabled true passes false to
        // setAutomaticTime, and enabled false passes true.
        final boolean result = dateTimePolicy.setAutomaticTime(!enabled);
        logger.debugf("[SamsungMdmV2TimeSyncManager][setTimeSyncState] Updated time sync. New state=%s, result=%s", enabled, result);
    }

    /**
     * Removes everything up to and including the first "GMT" from a time zone name, e.g:
     * GMT-08:00 America/Los_Angeles -> -08:00 America/Los_Angeles
     * GMT -> GMT [not modified]
     *
     * @param timeZone time zone name
     * @return time zone name without the GMT prefix
     */
    public static String stripGmtPrefix(final String timeZone) {
        // A name without GMT, or exactly GMT, is returned unchanged. Otherwise everything through
        // the first GMT is cut, e.g. GMT+01:00 becomes +01:00. A null name throws
        // NullPointerException from contains.
        return (!timeZone.contains(GMT_ID) || timeZone.equals(GMT_ID))
                ? timeZone
                : timeZone.substring(timeZone.indexOf(GMT_ID) + GMT_ID.length(), timeZone.length());
    }

}
