package net.quaritor.mobicontrol.timesync;

import java.util.TimeZone;

/**
 * Dummy implementation for feature, that is not supported on exact model.
 */
public class NoOpTimeSyncManager implements TimeSyncSettings2 {
    @Override
    public void setTime(final long time) {
    }

    @Override
    public void setTimeZoneId(final String timeZoneId) {
    }

    @Override
    public void setAutoTimeEnabled(final boolean enabled) {
    }

    @Override
    public TimeZone getTimeZone() {
        // Returns the device default zone, so callers still get a non-null value even though every
        // setter does nothing.
        return TimeZone.getDefault();
    }
}
