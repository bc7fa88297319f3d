/*
 * Maps a String property to its text column and back, with NULL standing for a null value.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

public class StringFieldMapper extends AbstractFieldMapper<String> {

    public StringFieldMapper(String fieldName, String columnName) {
        super(fieldName, columnName, String.class);
    }

    @Override
    protected void putValue(ContentValues values, String value) {
        values.put(getColumnName(), value);
    }

    @Override
    protected String readValue(Cursor cursor, int index) {
        // Checked the same way as the numeric mappers, so a NULL column always reads back as null.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
