/*
 * Maps an enum property to a text column holding the constant's name(). putValue and formatValue
 * both read the property through readEnumName. readValue turns the stored text back into a
 * constant with Enum.valueOf on enumClass and then calls the setter. Renaming a constant therefore
 * stops rows written under the old name from reading, and every failure is rethrown as
 * IllegalStateException.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.InvocationTargetException;

import net.quaritor.db.FieldMapper;
import net.quaritor.reflect.PropertyAccessor;

public class EnumFieldMapper<E extends Enum> implements FieldMapper {

    private final String fieldName;
    private final String columnName;
    private final Class<E> enumClass;

    public EnumFieldMapper(String fieldName, String columnName, Class<E> enumClass) {
        this.fieldName = fieldName;
        this.columnName = columnName;
        this.enumClass = enumClass;
    }

    public static <T extends Enum> EnumFieldMapper<T> create(String fieldName, String columnName, Class<T> enumClass) {
        return new EnumFieldMapper<T>(fieldName, columnName, enumClass);
    }

    @Override
    public void putValue(Object target, ContentValues values) {
        try {
            final String enumName = readEnumName(target);
            values.put(columnName, enumName);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read field " + fieldName, e);
        }
    }

    @Override
    public void readValue(Cursor cursor, Object target) {
        final String enumValue = cursor.getString(cursor.getColumnIndex(columnName));
        try {
            // A name not declared in enumClass, or a null column value, throws here and is wrapped
            // below; for example, a stored "ACTIVE" needs a constant named exactly ACTIVE.
            final Enum value = Enum.valueOf(enumClass, enumValue);
            PropertyAccessor.setProperty(target, fieldName, value, enumClass);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to write field " + fieldName, e);
        }
    }

    @Override
    public String formatValue(Object target) {
        try {
            return readEnumName(target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Enum readEnum(Object target) {
        return (Enum)PropertyAccessor.getProperty(target, this.fieldName);
    }

    private String readEnumName(Object target) throws IllegalAccessException, InvocationTargetException {
        // A null property throws NullPointerException at name().
        return readEnum(target).name();
    }

}
