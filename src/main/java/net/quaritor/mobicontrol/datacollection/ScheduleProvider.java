/*
 * Parses the data collection configuration from settings into schedule groups. Each item line is
 * split into four integers, its schedule is loaded through ScheduleLoader, and items with the same
 * schedule id are grouped under the schedule's next due time. Every full read also replaces the
 * cached item set, so getCollectionItems reports only what the last read found, and is empty
 * before any read.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;

/**
 * The data collection configuration in the settings section "DataCollection": "Items" = count,
 * "Item&lt;i&gt;" = "type,subType,scheduleId,frequency" and "S&lt;scheduleId&gt;" = "start,end,period"
 * (file-time ticks, seconds). Items sharing a schedule id form a group.
 */
public class ScheduleProvider {
    public static final String SECTION = "DataCollection";
    private static final StorageKey ITEM_COUNT_KEY = StorageKey.create(SECTION, "Items");
    private static final String SEPARATOR = ",";
    private static final int ITEM_FIELDS = 4;

    private final SettingsStorage settingsStorage;
    private final ScheduleLoader scheduleLoader;
    private final Clock clock;
    private final LogDispatcher logger;
    /**
     * Empty until the first getCollectionGroups call, then replaced with an unmodifiable set on
     * every read.
     */
    private Set<CollectionItem> loadedItems = Collections.emptySet();

    @Inject
    public ScheduleProvider(@NotNull final SettingsStorage settingsStorage, @NotNull final ScheduleLoader scheduleLoader,
                            @NotNull final Clock clock, @NotNull final LogDispatcher logger) {
        this.settingsStorage = settingsStorage;
        this.scheduleLoader = scheduleLoader;
        this.clock = clock;
        this.logger = logger;
    }

    /**
     * Reads the configuration; its items are then the current collection items.
     */
    public synchronized List<CollectionGroup> getCollectionGroups() {
        final Map<Integer, List<CollectionItem>> byScheduleId = new LinkedHashMap<>();
        final Set<CollectionItem> items = new LinkedHashSet<>();
        // A missing or non-numeric count reads as 0, which gives no groups.
        final int count = settingsStorage.getValue(ITEM_COUNT_KEY).getInteger().or(0);
        for (int i = 0; i < count; i++) {
            final String value = settingsStorage.getValue(StorageKey.create(SECTION, "Item" + i)).getString().or("");
            // For example, "3,0,7,60" gives type 3, sub type 0, schedule id 7 and frequency 60; an
            // empty value splits to one field and is rejected.
            final String[] fields = value.split(SEPARATOR);
            final List<Integer> numbers = new ArrayList<>();
            for (final String field : fields) {
                // Fields that can't be parsed become Integer.MIN_VALUE, which rejects the line
                // below, so a field holding exactly that value is rejected too.
                numbers.add(SafeParsers.parseInteger(field.trim()).or(Integer.MIN_VALUE));
            }
            if (fields.length != ITEM_FIELDS || numbers.contains(Integer.MIN_VALUE)) {
                logger.warningf("[dc][ScheduleProvider] item %d not understood: %s", i, value);
                continue;
            }
            // Passes the schedule id, item type, frequency and the section the schedule keys live
            // in.
            final Schedule schedule = scheduleLoader.loadSchedule(numbers.get(2), numbers.get(0), numbers.get(3), SECTION);
            if (schedule == null) {
                logger.warningf("[dc][ScheduleProvider] item %d has no schedule %d", i, numbers.get(2));
                continue;
            }
            final CollectionItem item = new CollectionItem(numbers.get(0), numbers.get(1), schedule);
            // LinkedHashMap keeps the groups in the order their schedule id first appears.
            if (!byScheduleId.containsKey(numbers.get(2))) {
                byScheduleId.put(numbers.get(2), new ArrayList<CollectionItem>());
            }
            byScheduleId.get(numbers.get(2)).add(item);
            // The set keeps one item per type and sub type, while the group list keeps every line,
            // duplicates included.
            items.add(item);
        }
        final List<CollectionGroup> groups = new ArrayList<>();
        for (final List<CollectionItem> group : byScheduleId.values()) {
            // The due time comes from the first item's schedule only, and the other items of the
            // group share it. No group is empty here, because each list is created just before an
            // item is added.
            groups.add(new CollectionGroup(group, group.get(0).getSchedule().getNextTime(clock.currentTimeMillis())));
        }
        loadedItems = Collections.unmodifiableSet(items);
        return groups;
    }

    /**
     * The items of the configuration read last.
     */
    public synchronized Set<CollectionItem> getCollectionItems() {
        // Returns the cached set without reading the settings again.
        return loadedItems;
    }

    /**
     * The items the stored configuration holds now.
     */
    public Set<CollectionItem> getStoredCollectionItems() {
        // Reads the settings again through getCollectionGroups, which also replaces the cached
        // set. This method is not synchronized, but the read it calls is.
        final Set<CollectionItem> items = new LinkedHashSet<>();
        for (final CollectionGroup group : getCollectionGroups()) {
            items.addAll(group.getItems());
        }
        return items;
    }
}
