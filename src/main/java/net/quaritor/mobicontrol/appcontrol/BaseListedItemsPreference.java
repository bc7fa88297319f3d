/*
 * Stores a list of strings in a named private SharedPreferences file: the count goes under
 * LIST_COUNT and each item under LIST_ITEM plus its index. Each change reads the whole list, edits
 * it in memory and rewrites the whole file. Every public method is synchronized on the instance,
 * so these read-modify-write steps on one instance do not interleave. RuntimeExceptions from the
 * preferences API are rethrown as PreferenceAccessException.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseListedItemsPreference {
    protected static final String LIST_COUNT = "List_Count";
    protected static final String LIST_ITEM = "List_Item";

    private final Context context;
    private final String preference;

    protected BaseListedItemsPreference(@NotNull final Context context, @NotNull final String preference) {
        this.context = context;
        this.preference = preference;
    }

    protected SharedPreferences getSharedPreferences() throws PreferenceAccessException {
        try {
            return context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        } catch (RuntimeException e) {
            throw new PreferenceAccessException("Could not get shared preference: " + preference, e);
        }
    }

    /**
     * Duplicates are ignored: adding an item that is already present skips the write.
     */
    public synchronized void add(@NotNull final String listItem) throws PreferenceAccessException {
        final List<String> items = read();
        if (!items.contains(listItem)) {
            items.add(listItem);
            write(items);
        }
    }

    public synchronized void remove(@NotNull final String listItem) throws PreferenceAccessException {
        final List<String> items = read();
        // List.remove drops only the first equal item and returns false when the item is absent,
        // in which case nothing is written.
        if (items.remove(listItem)) {
            write(items);
        }
    }

    public synchronized void removeAll() throws PreferenceAccessException {
        write(new ArrayList<String>());
    }

    public synchronized boolean hasItem(@NotNull final String listItem) throws PreferenceAccessException {
        final List<String> items = read();
        return items.contains(listItem);
    }

    @NotNull
    public synchronized List<String> read() throws PreferenceAccessException {
        final SharedPreferences preferences = getSharedPreferences();

        // For example, a stored count of 2 reads List_Item0 and List_Item1; a missing item key
        // yields an empty string.
        final int count = getNumItems(preferences);
        final List<String> result = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            try {
                result.add(preferences.getString(LIST_ITEM + i, ""));
            } catch (RuntimeException e) {
                throw new PreferenceAccessException("Error reading from preferences", e);
            }
        }

        return result;
    }

    public synchronized void write(@Nullable final List<String> items) throws PreferenceAccessException {
        final SharedPreferences preference = getSharedPreferences();

        try {
            final Editor editor = preference.edit();

            // Clearing first keeps keys from a longer earlier list from lingering, for example
            // List_Item3 after shrinking to 2 items. It also removes any other key in this
            // preference file.
            editor.clear();

            // For null or empty input no count is written, so read later falls back to a count of
            // 0.
            if (items != null && !items.isEmpty()) {
                editor.putInt(LIST_COUNT, items.size());
                int i = 0;
                for (final String item : items) {
                    editor.putString(LIST_ITEM + i, item);
                    i++;
                }
            }

            // commit writes synchronously, and its boolean result is not checked.
            editor.commit();
        } catch (RuntimeException e) {
            throw new PreferenceAccessException("Error writing to shared preferences", e);
        }
    }

    public synchronized int getNumItems(final SharedPreferences sharedPreferences) throws PreferenceAccessException {
        try {
            return sharedPreferences.getInt(LIST_COUNT, 0);
        } catch (RuntimeException e) {
            throw new PreferenceAccessException("Error reading from preferences", e);
        }
    }
}
