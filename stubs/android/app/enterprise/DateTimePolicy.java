// Stand-in for Samsung's date and time policy (android.app.enterprise.DateTimePolicy), which no registry serves. The time zone and the switches keep
// what they are given; setting the clock stands in as the device: it is recorded and not carried out.
package android.app.enterprise;

import java.util.TimeZone;

public class DateTimePolicy {

    /** The zone set here, else the host's. */
    public String getTimeZone() {
        return DeviceState.getString("timeZone", TimeZone.getDefault().getID());
    }

    public boolean setTimeZone(final String timeZoneId) {
        return DeviceState.set("timeZone", timeZoneId);
    }

    public boolean setAutomaticTime(final boolean enable) {
        return DeviceState.set("automaticTime", enable);
    }

    /** Month counts from 0. */
    public boolean setDateTime(final int day, final int month, final int year, final int hour, final int minute, final int second) {
        // Only recorded, so the host clock is left as it is; the real policy sets the device
        // clock.
        return DeviceState.request(String.format("setDateTime %04d-%02d-%02d %02d:%02d:%02d", year, month + 1, day, hour, minute, second));
    }

    public boolean setDateTimeChangeEnabled(final boolean enable) {
        return DeviceState.set("dateTimeChange", enable);
    }

    public boolean isDateTimeChangeEnabled() {
        return DeviceState.get("dateTimeChange", true);
    }
}
