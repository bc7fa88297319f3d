/*
 * Copies one named property of an object to and from one database column, using PropertyAccessor
 * reflection by property name. The public putValue and readValue fetch or set the property and
 * hand the typed value to the abstract putValue(ContentValues, T) and readValue(Cursor, int) that
 * a subclass supplies. Any reflection failure is rethrown as IllegalStateException.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import net.quaritor.db.FieldMapper;
import net.quaritor.reflect.PropertyAccessor;

public abstract class AbstractFieldMapper<T> implements FieldMapper {

    private final String fieldName;
    private final String columnName;
    /**
     * Classes passed with every value to PropertyAccessor.setProperty; BooleanFieldMapper supplies
     * both Boolean and boolean.
     */
    private final List<Class<?>> valueClasses;

    protected AbstractFieldMapper(String fieldName, String columnName, Class<?>... valueClasses) {
        this.fieldName = fieldName;
        this.columnName = columnName;
        this.valueClasses = Arrays.asList(valueClasses);
    }

    @Override
    public String formatValue(Object target) {
        try {
            final Object value = PropertyAccessor.getProperty(target, this.fieldName);
            // A null property throws NullPointerException here, which the catch turns into
            // IllegalStateException.
            return value.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void putValue(Object target, ContentValues values) {
        try {
            T value = (T)PropertyAccessor.getProperty(target, this.fieldName);
            putValue(values, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract void putValue(ContentValues values, T value);

    @Override
    public void readValue(Cursor cursor, Object target) {
        // The column index is looked up by name on each call, before the try block, so cursor
        // exceptions reach the caller unwrapped.
        T value = readValue(cursor, getColumnIndex(cursor));
        try {
            PropertyAccessor.setProperty(target, fieldName, value, valueClasses.toArray(new Class[valueClasses.size()]));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract T readValue(Cursor cursor, int index);
    
    public String getColumnName()
    {
    	return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    private int getColumnIndex(Cursor cursor) {
        return cursor.getColumnIndex(getColumnName());
    }

}
