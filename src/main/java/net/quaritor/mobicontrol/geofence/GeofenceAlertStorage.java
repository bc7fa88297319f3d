/*
 * Keeps geofence alerts in the pending alerts table so they can be sent later. store turns an
 * alert into one row through toContentValues. loadAll reads every row back in _id order and
 * rebuilds each alert with fromCursor. delete removes rows by their stored time in milliseconds.
 * Each call gets the SQLiteDatabase from the DatabaseConnection again, so no handle is kept
 * between calls.
 */
package net.quaritor.mobicontrol.geofence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Provides ability to store, retrieve and delete GeofenceAlert objects.
 */
public class GeofenceAlertStorage {

    private final DatabaseConnection database;
    private final LogDispatcher logger;

    @Inject
    public GeofenceAlertStorage(final DatabaseConnection database, LogDispatcher logger) {
        this.database = database;
        this.logger = logger;
    }

    /**
     * Stores the given alert in the database.
     * @param data -- the data to store. Cannot be null.
     */
    public void store(final GeofenceAlert data) {
        Preconditions.checkNotNull(data, "data parameter can't be null.");

        getLogger().debug("[GeofenceAlertStorage][store] - " + data.toString());
        // replace inserts the row, or replaces an existing row that conflicts with it under a
        // uniqueness constraint.
        getDatabase().replace(GeofenceAlertColumns.TABLE_NAME, "", toContentValues(data));
        getLogger().debug("[GeofenceAlertStorage][store] - end");
    }

    private static ContentValues toContentValues(final GeofenceAlert data) {

        ContentValues values = new ContentValues();
        // Stored as raw epoch milliseconds, not the ticks string that toMessage sends. delete
        // matches on this exact value.
        values.put(GeofenceAlertColumns.TIME_COLUMN, data.getTimeMillis());
        // The event is stored as its int form and decoded again with SecurityEventType.fromInt in
        // fromCursor.
        values.put(GeofenceAlertColumns.EVENT_COLUMN, data.getEvent().toInt());
        values.put(GeofenceAlertColumns.FENCE_ID_COLUMN, data.getFenceId());
        values.put(GeofenceAlertColumns.LATITUDE_COLUMN, data.getLatitude());
        values.put(GeofenceAlertColumns.LONGITUDE_COLUMN, data.getLongitude());
        values.put(GeofenceAlertColumns.TIME_ZONE_COLUMN, data.getTimeZone());

        return values;
    }


    public void delete(final GeofenceAlert data) {
        Preconditions.checkNotNull(data, "data parameter can't be null.");

        getLogger().debug("[GeofenceAlertStorage][delete] - " + data.toString());

        // Rows are matched only by time, so every stored alert with the same millisecond value is
        // removed. For example, two alerts created at time 1000 are both deleted when either one
        // is.
        String whereClause = GeofenceAlertColumns.TIME_COLUMN + " = '" + data.getTimeMillis() + "'";
        // whereArgs is null because the time value is already written into the clause.
        getDatabase().delete(GeofenceAlertColumns.TABLE_NAME, whereClause, null);

        getLogger().debug("[GeofenceAlertStorage][delete] - end");
    }

    /**
     * Retrieves the list of pending alerts from the database, leaving them there for future retrieval.
     *
     * This method never returns null, but it can return an empty list.
     * The items are sorted by their row id.
     * @return a list of pending GeofenceAlert objects
     */
    public List<GeofenceAlert> loadAll() {
        SQLiteDatabase sqliteDb = database.getDatabase();

        List<GeofenceAlert> rules = new ArrayList<>();
        // No selection, so all rows are returned, ordered by _id ascending.
        Cursor cursor = sqliteDb.query(GeofenceAlertColumns.TABLE_NAME, GeofenceAlertColumns.COLUMNS, null, null, null, null, GeofenceAlertColumns.ID_COLUMN);
        // A null cursor leads to an empty list rather than null.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    rules.add(fromCursor(cursor));
                }
            } finally {
                // Closed in finally, so the cursor is released even if fromCursor throws part-way
                // through.
                cursor.close();
            }
        }

        return rules;
    }

    private GeofenceAlert fromCursor(final Cursor cursor) {
        // Each value is found by column name with getColumnIndex, which yields -1 for a column
        // missing from the projection.
        long timeMillis = cursor.getLong(cursor.getColumnIndex(GeofenceAlertColumns.TIME_COLUMN));
        SecurityEventType event = SecurityEventType.fromInt(cursor.getInt(cursor.getColumnIndex(GeofenceAlertColumns.EVENT_COLUMN)));
        int fenceId = cursor.getInt(cursor.getColumnIndex(GeofenceAlertColumns.FENCE_ID_COLUMN));
        double latitude = cursor.getDouble(cursor.getColumnIndex(GeofenceAlertColumns.LATITUDE_COLUMN));
        double longitude = cursor.getDouble(cursor.getColumnIndex(GeofenceAlertColumns.LONGITUDE_COLUMN));
        String timeZone = cursor.getString(cursor.getColumnIndex(GeofenceAlertColumns.TIME_ZONE_COLUMN));

        return new GeofenceAlert(timeMillis, event, fenceId, latitude, longitude, timeZone);
    }


    /**
     * @return a LogDispatcher which is used for logging.
     */
    protected LogDispatcher getLogger() {
        return logger;
    }

    /**
     * @return a SQLiteDatabase instance
     */
    protected SQLiteDatabase getDatabase() {
        return this.database.getDatabase();
    }
}
