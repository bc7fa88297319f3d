/*
 * Maps a Date property to a column holding epoch milliseconds, so that SQL NULL and a null Date
 * stand for each other.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

/**
 * Stores a Date as epoch milliseconds.
 */
public class DateFieldMapper extends AbstractFieldMapper<Date> {

    public DateFieldMapper(String fieldName, String columnName) {
        super(fieldName, columnName, Date.class);
    }

    @Override
    protected void putValue(ContentValues values, Date value) {
        // new Date(1000) is stored as 1000L and read back as the same instant, and a null Date
        // stores NULL.
        values.put(getColumnName(), value == null ? null : value.getTime());
    }

    @Override
    protected Date readValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }
}
