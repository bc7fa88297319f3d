/*
 * Maps an Integer property to its column and back, with NULL standing for a null value in both
 * directions.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

public class IntegerFieldMapper extends AbstractFieldMapper<Integer> {

    public IntegerFieldMapper(String fieldName, String columnName) {
        super(fieldName, columnName, Integer.class, int.class);
    }

    @Override
    protected void putValue(ContentValues values, Integer value) {
        values.put(getColumnName(), value);
    }

    @Override
    protected Integer readValue(Cursor cursor, int index) {
        // isNull is checked first because getInt returns a primitive and cannot report NULL.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }
}
