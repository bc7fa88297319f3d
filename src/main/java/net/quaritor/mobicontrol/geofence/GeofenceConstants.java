package net.quaritor.mobicontrol.geofence;

/**
 * EPOCH_OFFSET_MILLIS equals 134774 days of 86400 seconds each.
 */
public class GeofenceConstants {

    //no error code value.
    public static final int NO_ERROR = 0;

    //  this is the number of millis between January 1, 1601 and January 1, 1970.
    public static final long EPOCH_OFFSET_MILLIS = 11644473600000L;

    public static final String EMPTY = "";
}
