package net.quaritor.mobicontrol.timesync;

import java.util.TimeZone;

/**
 * Encapsules functionality that manages system time setting.
 */
public interface TimeSyncSettings2 {

    /**
     * @return Time zone of the system.
     */
    TimeZone getTimeZone();

    /**
    * Sets system time value.
     *
     * @param time time, timezone independent
     */
    void setTime(long time);

    /**
     * Sets system time zone.
     *
     * @param timeZone the name of system time zone
     */
    void setTimeZoneId(String timeZone);

    /**
     * Enables/disables auto time sync reset parameter on a device.
     *
     * @param resetOptions states whether reset should be performed,
     *                     <tt>true</tt> means fully sync is in use
     */
    void setAutoTimeEnabled(boolean resetOptions);


}
