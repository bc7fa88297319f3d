/*
 * Maps stored integer sync types to named values. The codes are 0, 2 and 4, so any other number,
 * such as 1 or 3, resolves to UNKNOWN through fromInt's linear scan.
 */
package net.quaritor.mobicontrol.timesync;

/**
 * Enumeration defines DS time sync type.
 *
 */
public enum TimeSyncType {
    UNKNOWN(0),
    SYNC_TIME_ZONE_DS(2),
    SYNC_TIME_ZONE_SNTP(4);

    private final int value;

    TimeSyncType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static TimeSyncType fromInt(int val) {
        for (TimeSyncType mode : values()) {
            if (mode.value == val) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
