/*
 * One result as CollectionStore saves it and reads it back: an immutable id, sub type, data kind,
 * buffer and status, plus a mutable row id the store assigns on insert or on reading. The id is
 * the item type, matching CollectionItem.getId.
 */
package net.quaritor.mobicontrol.datacollection.item;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.datacollection.CollectionType;

import org.jetbrains.annotations.NotNull;

/**
 * One stored collection result: the item's id (its type) and sub type, the kind of data and the
 * data itself.
 */
public class CollectedItem {
    /**
     * Status of a result that was collected.
     */
    public static final int STATUS_COLLECTED = 0;

    private final int id;
    private final int subType;
    private final CollectionType itemType;
    private final WireBuffer buffer;
    private final int status;
    /**
     * Stays -1 until CollectionStore sets it, and saveScheduledTime relies on it being set.
     */
    private long rowId = -1;

    public CollectedItem(final int id, final int subType, @NotNull final CollectionType itemType, @NotNull final WireBuffer buffer) {
        // New results default to the collected status.
        this(id, subType, itemType, buffer, STATUS_COLLECTED);
    }

    public CollectedItem(final int id, final int subType, @NotNull final CollectionType itemType, @NotNull final WireBuffer buffer, final int status) {
        this.id = id;
        this.subType = subType;
        this.itemType = itemType;
        this.buffer = buffer;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public int getSubType() {
        return subType;
    }

    public CollectionType getItemType() {
        return itemType;
    }

    public WireBuffer getBuffer() {
        return buffer;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasData() {
        // Checks the written length, not the backing array, so a buffer with bytes but a limit of
        // 0 counts as having no data.
        return buffer.getLimit() > 0;
    }

    /**
     * The store's row of this item, -1 until it is saved.
     */
    public long getRowId() {
        return rowId;
    }

    public void setRowId(final long rowId) {
        this.rowId = rowId;
    }

    @Override
    public String toString() {
        // Reports only the byte count, not the content.
        return "CollectedItem{id=" + id + ", subType=" + subType + ", type=" + itemType + ", bytes=" + buffer.getLimit() + '}';
    }
}
