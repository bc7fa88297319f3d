/*
 * Maps a Double property to its column and back, with NULL standing for a null value in both
 * directions.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

public class DoubleFieldMapper extends AbstractFieldMapper<Double> {

    public DoubleFieldMapper(String fieldName, String columnName) {
        super(fieldName, columnName, Double.class, double.class);
    }

    @Override
    protected void putValue(ContentValues values, Double value) {
        values.put(getColumnName(), value);
    }

    @Override
    protected Double readValue(Cursor cursor, int index) {
        // isNull is checked first because getDouble returns a primitive and cannot report NULL.
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }
}
