/*
 * Maps stored integer time-sync modes to named values and back. fromInt scans every constant and
 * falls back to UNKNOWN for unlisted numbers, e.g. 5 yields UNKNOWN.
 */
package net.quaritor.mobicontrol.timesync;

/**
 * Enum for timesync mode.
 *
 */
public enum TimeSyncMode {
    UNKNOWN(0),
    SYNC_USING_DS(1),
    SYNC_USING_SNTP_SERVERS(2);

    private final int value;

    TimeSyncMode(final int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static TimeSyncMode fromInt(final int val) {
        for (final TimeSyncMode mode : values()) {
            if (mode.value == val) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
