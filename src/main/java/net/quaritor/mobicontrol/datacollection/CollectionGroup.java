/*
 * Holds a schedule's items with the next due time that ScheduleProvider worked out from the
 * group's first item, so every item in the group shares that one time.
 */
package net.quaritor.mobicontrol.datacollection;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The items that share one schedule, with the time that schedule was due when it was loaded.
 */
public class CollectionGroup {
    private final List<CollectionItem> items;
    private final long scheduledTime;

    public CollectionGroup(@NotNull final List<CollectionItem> items, final long scheduledTime) {
        this.items = items;
        this.scheduledTime = scheduledTime;
    }

    public List<CollectionItem> getItems() {
        return items;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }
}
