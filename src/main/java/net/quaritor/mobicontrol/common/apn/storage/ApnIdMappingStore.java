package net.quaritor.mobicontrol.common.apn.storage;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

/**
 * Storage for agent APN identifiers.
 */
public class ApnIdMappingStore {
    static final String SECTION_NAME = "APN-ID-Mapping";

    static final StorageKey ID_KEY = StorageKey.create(SECTION_NAME, "id");
    static final StorageKey COUNT_KEY = StorageKey.create(SECTION_NAME, "count");

    private final SettingsStorage settings;

    /**
     * Creates {@link ApnIdMappingStore} instance.
     *
     * @param settings Settings storage.
     */
    @Inject
    public ApnIdMappingStore(@NotNull final SettingsStorage settings) {
        this.settings = settings;
    }

    /**
     * Adds agent APN identifier to storage.
     *
     * @param mdmId Agent APN identifier.
     */
    public void addId(final long mdmId) {
        // The count doubles as the next free slot, so ids sit at indices 0 to count-1. The id is
        // written before the count, so if the count write never happens the slot is simply reused
        // by the next add.
        final int index = getCount();
        settings.setValue(ID_KEY.withIndex(index), StorageValue.ofLong(mdmId));
        settings.setValue(COUNT_KEY, StorageValue.ofInt(index + 1));
    }

    /**
     * Returns number of stored APN identifiers.
     *
     * @return Number of stored APN identifiers.
     */
    public int getCount() {
        // A count that was never written, or was removed by clear(), reads as 0.
        return settings.getValue(COUNT_KEY)
                .getInteger()
                .or(0);
    }

    /**
     * Returns list of agent APN identifiers.
     *
     * @return List of agent APN identifiers.
     */
    public List<Long> getIds() {
        final int count = getCount();
        final List<Long> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final long id = settings.getValue(ID_KEY.withIndex(i))
                    .getLong()
                    .or(-1L);
            // Missing slots read as -1 and are dropped together with zero or negative ids, so the
            // list can be shorter than getCount().
            if (id > 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Clears APN identifiers mapping.
     */
    public void clear() {
        // Deleting the whole section removes both the count and every indexed id.
        settings.deleteSection(SECTION_NAME);
    }
}
