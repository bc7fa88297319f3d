/*
 * Value object for one configured collection, which ScheduleProvider builds from settings.
 * Identity is type plus sub type only, so a set of items drops duplicates even when their
 * schedules differ.
 */
package net.quaritor.mobicontrol.datacollection;

import net.quaritor.mobicontrol.schedule.Schedule;

import org.jetbrains.annotations.NotNull;

/**
 * One configured collection: the item type (which collector), its sub type and its schedule.
 * Items are equal when type and sub type are.
 */
public class CollectionItem {
    private final int type;
    private final int subType;
    private final Schedule schedule;

    public CollectionItem(final int type, final int subType, @NotNull final Schedule schedule) {
        this.type = type;
        this.subType = subType;
        this.schedule = schedule;
    }

    /**
     * The id the server knows the item by: its type.
     */
    public int getId() {
        // The sub type is not part of the id, so items that differ only in sub type report the
        // same id.
        return type;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof CollectionItem)) {
            return false;
        }
        final CollectionItem item = (CollectionItem) other;
        return type == item.type && subType == item.subType;
    }

    @Override
    public int hashCode() {
        // Matches equals by leaving the schedule out: type 3 with sub type 1 hashes to 31 * 3 + 1
        // = 94.
        return 31 * type + subType;
    }

    @Override
    public String toString() {
        return "CollectionItem{type=" + type + ", subType=" + subType + ", schedule=" + schedule.getId() + '}';
    }
}
