/*
 * Maps a boolean property to an integer column holding 1 for true and 0 for false. It overrides
 * the Object-based formatValue and putValue so that they read through getBooleanProperty instead
 * of the generic getter, and it relies on the base readValue to find the column index.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import net.quaritor.reflect.PropertyAccessor;

public class BooleanFieldMapper extends AbstractFieldMapper<Boolean> {

    public BooleanFieldMapper(String fieldName, String columnName) {
        super(fieldName, columnName, Boolean.class, boolean.class);
    }

    @Override
    public String formatValue(Object target) {
        try {
            boolean result = PropertyAccessor.getBooleanProperty(target, getFieldName());
            return String.valueOf(result);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void putValue(Object target, ContentValues values) {
        try {
            final Boolean value = PropertyAccessor.getBooleanProperty(target, getFieldName());
            putBoolean(values, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void putValue(ContentValues values, Boolean value) {
    	// Reached through the base class path; both write paths end in putBoolean.
    	putBoolean(values, value);
    }
    
    protected void putBoolean(ContentValues values, Boolean value)
    {
        values.put(getColumnName(), value ? 1 : 0);    	
    }

    @Override
    protected Boolean readValue(Cursor cursor, int index) {
        return readBoolean(cursor, index);
    }
    
    
    protected Boolean readBoolean(Cursor cursor, int index)
    {
        // Only exactly 1 reads as true, so a stored 2 or -1 reads as false.
        return (cursor.getInt(index) == 1);    	
    }


}
