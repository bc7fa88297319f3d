/*
 * Persists a set of blocked package names in the "PRCBlockedList" settings section as a count plus
 * indexed Package entries. Every update merges the new names with the stored ones and rewrites the
 * whole section. A nonzero stored count also serves as the whitelist-enabled flag.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

public class ApplicationWhitelistSettingsStorage {

    @ApiMarker
    static final String SECTION_BLOCKED = "PRCBlockedList";
    @ApiMarker
    static final StorageKey KEY_BLOCKED_COUNT = StorageKey.create(SECTION_BLOCKED, "Count");
    @ApiMarker
    static final StorageKey KEY_BLOCKED = StorageKey.create(SECTION_BLOCKED, "Package");

    private final SettingsStorage settingsStorage;

    @Inject
    public ApplicationWhitelistSettingsStorage(@NotNull final SettingsStorage settingsStorage) {
        this.settingsStorage = settingsStorage;
    }

    public void clearBlockedSection() {
        settingsStorage.deleteSection(SECTION_BLOCKED);
    }

    public Collection<String> getBlockedApps() {

        final Collection<String> result = new ArrayList<String>();
        // A missing count reads as 0 and gives an empty list. Null entries are skipped, so the
        // result can be shorter than the count.
        final int count = settingsStorage.getValue(KEY_BLOCKED_COUNT).getInteger().or(0);

        for (int i = 0; i < count; i++) {
            final String value = settingsStorage.getValue(KEY_BLOCKED.withIndex(i)).getString().orNull();
            if (value != null) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Synchronized read-merge-write; the other public methods are not synchronized.
     */
    public synchronized void updateBlockedApps(Collection<String> packageNames) {
        // The HashSet union removes duplicates and does not keep order. Example: stored {a, b}
        // updated with [b, c] rewrites three entries at indexes 0 to 2.
        final Set<String> newSet = new HashSet<String>(packageNames);
        newSet.addAll(getBlockedApps());
        storeBlockedApps(newSet);
    }

    public void addBlockedApp(String pkg) {
        updateBlockedApps(Arrays.asList(pkg));
    }

    private void storeBlockedApps(Collection<String> packageNames) {
        // Clearing first removes stale indexed entries beyond the new count.
        clearBlockedSection();
        settingsStorage.setValue(KEY_BLOCKED_COUNT, StorageValue.ofInt(packageNames.size()));
        int index = 0;
        for (String packageName : packageNames) {
            settingsStorage.setValue(KEY_BLOCKED.withIndex(index++), StorageValue.ofString(packageName));
        }
    }

    public boolean isWhiteListEnabled() {
        // True whenever the stored count is above 0, whether or not the indexed entries can be
        // read.
        return settingsStorage.getValue(KEY_BLOCKED_COUNT).getInteger().or(0) > 0;
    }

}
