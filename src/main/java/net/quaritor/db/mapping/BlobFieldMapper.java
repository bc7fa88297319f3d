/*
 * Stores one named property of an object in a blob column by passing it through a Codec. putValue
 * encodes the property value to bytes, readValue reads the blob and decodes it as valueType before
 * calling the setter, and formatValue encodes the value again for a text form. The same codec must
 * decode what it encoded, and failures from reflection or the codec are rethrown as
 * IllegalStateException.
 */
package net.quaritor.db.mapping;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Method;

import net.quaritor.db.FieldMapper;
import net.quaritor.mobicontrol.data.codec.Codec;
import net.quaritor.reflect.PropertyAccessor;

public class BlobFieldMapper<T> implements FieldMapper {

    private final Codec codec;
    private final String fieldName;
    private final String columnName;
    /**
     * The type the codec decodes into, also passed to setProperty as the value class.
     */
    private final Class<T> valueType;

    public BlobFieldMapper(String fieldName, String columnName, Codec codec, Class<T> valueType) {
        this.fieldName = fieldName;
        this.columnName = columnName;
        this.codec = codec;
        this.valueType = valueType;
    }

    public static <T> BlobFieldMapper<T> create(String fieldName, String columnName, Codec codec, Class<T> valueType) {
        return new BlobFieldMapper<T>(fieldName, columnName, codec, valueType);
    }
    
    public String getFieldName() {
    	return fieldName;
    }
    
    public String getColumnName() {
    	return columnName;
    }

    @Override
    public void putValue(Object target, ContentValues values) {
        try {
            Object fieldValue = PropertyAccessor.getProperty(target, fieldName);
            byte[] value = codec.encode(fieldValue);
            values.put(columnName, value);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to execute getter on " + fieldName, e);
        }
    }

    @Override
    public void readValue(Cursor cursor, Object target) {
        // The blob is read before the try block, so cursor exceptions reach the caller unwrapped.
        final byte[] blob = cursor.getBlob(cursor.getColumnIndex(columnName));
        try {
            Object value = codec.decode(valueType, blob);
            PropertyAccessor.setProperty(target, fieldName, value, valueType);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to execute setter on " + fieldName, e);
        }
    }

    @Override
    public String formatValue(Object target) {
        try {
            Method getter = PropertyAccessor.findGetter(target, fieldName);
            byte[] bytes = codec.encode(getter.invoke(target));
            // The encoded bytes are turned into a String using the platform default charset.
            return new String(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
