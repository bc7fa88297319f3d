/*
 * Reads the connection mode and the schedule entries from settings storage, and can reset the
 * mode. The mode is an integer that falls back to MODE_MANUAL when none is stored, and the
 * predicates compare it with the three mode constants. Schedule entries are stored as strings
 * under indexed keys and turned into items by the injected parser.
 */
package net.quaritor.message.schedule;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectionModeSettings {

    public static final int MODE_MANUAL = 0;
    public static final int MODE_SCHEDULE = 1;
    public static final int MODE_PERSISTENT = 2;
    @ApiMarker
    static final StorageKey SCHEDULES_SETTING = StorageKey.create("Schedules", "Schd");

    private static final StorageKey CONNECTION_MODE_SETTING = StorageKey.create("Comm", "ConnMode");

    private final SettingsStorage settings;
    private final ConnectionScheduleItemParser itemParser;

    @Inject
    public ConnectionModeSettings(@NotNull final SettingsStorage settings,
                                  @NotNull final ConnectionScheduleItemParser itemParser) {
        this.settings = settings;
        this.itemParser = itemParser;
    }

    /**
     * Reads index 1, 2, 3 and so on, and stops at the first index with no string stored, so a gap
     * ends the list. An entry that fails to parse aborts the whole read with ScheduleException.
     */
    public List<ConnectionScheduleItem> getScheduleItems() throws ScheduleException {
        final List<ConnectionScheduleItem> items = new ArrayList<ConnectionScheduleItem>();
        int idx = 1;
        while (true) {
            ConnectionScheduleItem loaded = loadScheduleItem(idx++);
            if (loaded == null) {
                return items;
            }
            items.add(loaded);
        }
    }

    public boolean isPersistentMode() {
        return getConnectionMode() == MODE_PERSISTENT;
    }

    /**
     * Falls back to MODE_MANUAL when getInteger yields no value.
     */
    public int getConnectionMode() {
        return settings.getValue(CONNECTION_MODE_SETTING).getInteger().or(MODE_MANUAL);
    }

    /**
     * Stores MODE_MANUAL, which isManualMode then reports as true.
     */
    void resetConnectionMode() {
        settings.setValue(CONNECTION_MODE_SETTING, StorageValue.ofInt(MODE_MANUAL));
    }

    @Nullable
    private ConnectionScheduleItem loadScheduleItem(final int index) throws ScheduleException {
        final StorageKey key = SCHEDULES_SETTING.withIndex(index);
        final Optional<String> itemStr = settings.getValue(key).getString();
        return itemStr.isPresent() ? itemParser.parse(itemStr.get()) : null;
    }

    boolean isManualMode(){
        return getConnectionMode() == MODE_MANUAL;
    }

    public boolean isScheduleMode(){
        return getConnectionMode() == MODE_SCHEDULE;
    }
}
