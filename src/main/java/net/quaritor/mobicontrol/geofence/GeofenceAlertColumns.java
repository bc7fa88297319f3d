/*
 * Names the SQLite table that holds pending geofence alerts and its columns. GeofenceAlertStorage
 * writes and reads rows by these names.
 */
package net.quaritor.mobicontrol.geofence;

class GeofenceAlertColumns {
    protected static final String TABLE_NAME = "pending_geofence_alerts";

    static final String ID_COLUMN = "_id";
    static final String EVENT_COLUMN = "event";
    static final String TIME_COLUMN = "time";
    static final String FENCE_ID_COLUMN = "fenceId";
    static final String LATITUDE_COLUMN = "latitude";
    static final String LONGITUDE_COLUMN = "longitude";
    static final String TIME_ZONE_COLUMN = "TZ";

    /**
     * Projection used by loadAll; fromCursor finds each value by column name, so the order here
     * need not match the GeofenceAlert constructor.
     */
    static final String[] COLUMNS = {
            ID_COLUMN, TIME_COLUMN, EVENT_COLUMN,
            FENCE_ID_COLUMN, LATITUDE_COLUMN, LONGITUDE_COLUMN,
            TIME_ZONE_COLUMN
    };
}
