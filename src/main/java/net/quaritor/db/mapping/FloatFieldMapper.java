/*
 * Maps a Float property to its column and back, with NULL standing for a null value in both
 * directions.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

public class FloatFieldMapper extends AbstractFieldMapper<Float> {

    public FloatFieldMapper(String fieldName, String columnName) {
        super(fieldName, columnName, Float.class, float.class);
    }

    @Override
    protected void putValue(ContentValues values, Float value) {
        values.put(getColumnName(), value);
    }

    @Override
    protected Float readValue(Cursor cursor, int index) {
        // isNull is checked first because getFloat returns a primitive and cannot report NULL.
        return cursor.isNull(index) ? null : cursor.getFloat(index);
    }
}
