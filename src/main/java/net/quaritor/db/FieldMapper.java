package net.quaritor.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Moves one property of an entity to and from its table column.
 */
public interface FieldMapper {

    /**
     * Reads the property from target and puts it into values under the column name.
     */
    void putValue(Object target, ContentValues values);

    /**
     * Reads the column from the cursor's current row and sets it on target.
     */
    void readValue(Cursor cursor, Object target);

    /**
     * The property of target as the text a query parameter takes.
     */
    String formatValue(Object target);
}
