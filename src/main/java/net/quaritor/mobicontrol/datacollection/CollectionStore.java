/*
 * Keeps collector results in a SQLite table until the server has taken them. saveItem inserts a
 * row and gives the item its row id, and saveScheduledTime later stamps that row.
 * getCollectedItems reads an item's rows back, and recordUsage or clear deletes them. Every method
 * is synchronized on the store, so reads and writes from different threads do not interleave.
 */
package net.quaritor.mobicontrol.datacollection;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.datacollection.item.CollectedItem;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.util.DateUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Collected results waiting for the server, in the table collected_items.
 */
public class CollectionStore {
    static final String TABLE_NAME = "collected_items";
    static final String ID = "_id";
    static final String ITEM_ID = "item_id";
    static final String SUB_TYPE = "sub_type";
    static final String DATA_TYPE = "data_type";
    static final String DATA = "data";
    static final String STATUS = "status";
    static final String COLLECTED_TIME = "collected_time";
    static final String SCHEDULED_TIME = "scheduled_time";

    private final DatabaseConnection database;

    @Inject
    public CollectionStore(@NotNull final DatabaseConnection database) {
        this.database = database;
    }

    public synchronized void saveItem(@NotNull final CollectedItem item) {
        final ContentValues values = new ContentValues();
        values.put(ITEM_ID, item.getId());
        values.put(SUB_TYPE, item.getSubType());
        values.put(DATA_TYPE, item.getItemType().id());
        // Only the written part of the buffer, up to its limit, is stored; a buffer with limit 0
        // stores an empty blob.
        values.put(DATA, Arrays.copyOf(item.getBuffer().getBytes(), item.getBuffer().getLimit()));
        values.put(STATUS, item.getStatus());
        // The collected time is the wall clock in milliseconds at saving, and recordUsage compares
        // against it.
        values.put(COLLECTED_TIME, System.currentTimeMillis());
        // insert returns the new row id, or -1 when the insert fails, which leaves the item's row
        // id at -1.
        item.setRowId(database.getDatabase().insert(TABLE_NAME, null, values));
    }

    public synchronized void saveScheduledTime(@NotNull final CollectedItem item, final long scheduledTime) {
        final ContentValues values = new ContentValues();
        values.put(SCHEDULED_TIME, scheduledTime);
        // Needs the row id from saveItem, so call this after saveItem on the same object.
        database.getDatabase().update(TABLE_NAME, values, ID + " = ?", new String[]{String.valueOf(item.getRowId())});
    }

    /**
     * The results of one item, oldest first.
     */
    @NotNull
    public synchronized List<CollectedItem> getCollectedItems(@NotNull final CollectionItem item) {
        final List<CollectedItem> result = new ArrayList<>();
        // Rows are matched on both type and sub type and ordered by _id ascending, which is
        // insertion order.
        final Cursor cursor = database.getDatabase().query(TABLE_NAME, null, ITEM_ID + " = ? AND " + SUB_TYPE + " = ?",
                new String[]{String.valueOf(item.getType()), String.valueOf(item.getSubType())}, null, null, ID);
        try {
            while (cursor.moveToNext()) {
                // An unknown data type id falls back to the buffer type through fromId.
                final CollectedItem collected = new CollectedItem(
                        cursor.getInt(cursor.getColumnIndex(ITEM_ID)),
                        cursor.getInt(cursor.getColumnIndex(SUB_TYPE)),
                        CollectionType.fromId(cursor.getInt(cursor.getColumnIndex(DATA_TYPE))),
                        new WireBuffer(cursor.getBlob(cursor.getColumnIndex(DATA))),
                        cursor.getInt(cursor.getColumnIndex(STATUS)));
                // Reading back the row id lets callers stamp these rows with saveScheduledTime.
                collected.setRowId(cursor.getLong(cursor.getColumnIndex(ID)));
                result.add(collected);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The server has taken the results of item type encodingType up to the file time dataUsed:
     * they are dropped.
     */
    public synchronized void recordUsage(final int encodingType, final int encodingEntity, final long dataUsed) {
        // Removes rows of every sub type of that item type. The file time is converted to
        // milliseconds so that it compares with the stored collected time.
        database.getDatabase().delete(TABLE_NAME, ITEM_ID + " = ? AND " + COLLECTED_TIME + " <= ?",
                new String[]{String.valueOf(encodingType), String.valueOf(DateUtils.fileTimeToMillis(dataUsed))});
    }

    public synchronized void clear() {
        // Deletes every row, for all items.
        database.getDatabase().delete(TABLE_NAME, null, null);
    }
}
