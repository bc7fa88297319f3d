package net.quaritor.mobicontrol.timesync;

import com.google.common.base.Optional;

import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for {@link TimeSyncManager} classes. It provides common implementation of getTimeZone based on
 * {@link TimeSyncSettings}.
 */
public abstract class TimeSyncManagerBase implements TimeSyncSettings2 {
    private final TimeSyncSettings timeSyncSettings;

    public TimeSyncManagerBase(@NotNull final TimeSyncSettings timeSyncSettings) {
        this.timeSyncSettings = timeSyncSettings;
    }

    /**
     * Tries reading TZ.DstName time zone ID parameter from {@link TimeSyncSettings} and resolving a TimeZone by that. Returns
     * {@code TimeZone.getDefault()} if TZ.DstName parameter is not set.
     */
    @Override
    public TimeZone getTimeZone() {
        // The stored DST name is used as a zone ID. TimeZone.getTimeZone returns GMT for an
        // unknown ID, so a bad stored value yields GMT, not the device default.
        Optional<String> timeZone = Optional.fromNullable(timeSyncSettings.getDstName());
        return timeZone.isPresent() ? TimeZone.getTimeZone(timeZone.get()) : TimeZone.getDefault();
    }
}
