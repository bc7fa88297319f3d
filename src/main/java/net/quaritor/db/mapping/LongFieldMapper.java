/*
 * Maps a Long property to its column and back, with NULL standing for a null value in both
 * directions.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

public class LongFieldMapper extends AbstractFieldMapper<Long> {

    public LongFieldMapper(String fieldName, String columnName) {
        super(fieldName, columnName, Long.class, long.class);
    }

    @Override
    protected void putValue(ContentValues values, Long value) {
        values.put(getColumnName(), value);
    }

    @Override
    protected Long readValue(Cursor cursor, int index) {
        // isNull is checked first because getLong returns a primitive and cannot report NULL.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }
}
