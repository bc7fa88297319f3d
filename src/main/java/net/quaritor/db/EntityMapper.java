/*
 * Declares the two-way conversion between an entity and a table row: ContentValues for writes and
 * a Cursor row for reads.
 */
package net.quaritor.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Converts an entity to a table row and back.
 *
 * @param <T> the entity type
 */
public interface EntityMapper<T> {

    ContentValues toContentValues(T item);

    /**
     * Builds an entity from the cursor's current row.
     */
    T fromCursor(Cursor cursor);
}
