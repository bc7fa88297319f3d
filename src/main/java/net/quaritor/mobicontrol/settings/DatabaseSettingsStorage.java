/*
 * Persists settings as flat name/value rows in the SQLite settings table, where a dotted name such
 * as net.host means value key host in section net. Single keys go through querySetting, then
 * insertSetting or updateSetting. Sections are read with LIKE patterns over names and regrouped in
 * memory through splitKey into SettingsSection objects. Every query cursor is closed in a finally
 * block. Write failures raised as SQLiteException are logged and reported to the error throttle
 * instead of propagating.
 */
package net.quaritor.mobicontrol.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.DatabaseErrorThrottle;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class DatabaseSettingsStorage implements SettingsStorage {
    private final DatabaseConnection databaseHelper;
    private final DatabaseErrorThrottle errorHandler;
    private final LogDispatcher logger;

    @Inject
    public DatabaseSettingsStorage(final DatabaseConnection databaseHelper, final DatabaseErrorThrottle errorHandler,
                                   final LogDispatcher logger) {
        // Only the connection is checked here; the database itself is fetched from it on each
        // operation through getDatabase.
        Preconditions.checkNotNull(databaseHelper, "databaseHelper parameter can't be null.");
        this.databaseHelper = databaseHelper;
        this.errorHandler = errorHandler;
        this.logger = logger;
    }

    /**
     * Splits a key at its first dot into the section name and the value key.
     */
    private static String[] splitKey(final String key) {
        String containerKey;
        String valueKey;

        // The result always has two elements. For net.proxy.host the first dot is at 3, giving
        // [net, proxy.host]; for net with no dot (index -1) or .x with a leading dot (index 0) the
        // whole key becomes the section name and the value key is empty.
        final int index = key.indexOf('.');

        if (index + 1 > key.length() || index <= 0) {
            valueKey = "";
            containerKey = key;
        } else {
            valueKey = key.substring(index + 1);
            containerKey = key.substring(0, index);
        }

        return new String[]{containerKey, valueKey};
    }

    /**
     * Groups every row of the cursor by the text before the first dot: rows app1.url, app1.port
     * and app2.url give section app1 with url and port and section app2 with url. A null cursor
     * yields an empty list. List order follows HashMap iteration and is unspecified, and the list
     * cannot be modified.
     */
    private static List<SettingsSection> parseSections(final Cursor cursor) {
        Map<String, SettingsSection> sectionMap = new HashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String key = cursor.getString(cursor.getColumnIndex(SettingsContract.nameColumn));
                final String value = cursor.getString(cursor.getColumnIndex(SettingsContract.valueColumn));
                final String[] keys = splitKey(key);
                final SettingsSection container;
                if (sectionMap.containsKey(keys[0])) {
                    container = sectionMap.get(keys[0]);
                } else {
                    container = new SettingsSection(keys[0]);
                    sectionMap.put(container.getName(), container);
                }
                // A row name without a dot lands in its section under the empty key.
                container.putValue(keys.length > 1 ? keys[1] : "", new StorageValue(value));
            }
        }
        final List<SettingsSection> settingsSections = new ArrayList<>(sectionMap.size());
        settingsSections.addAll(sectionMap.values());
        return Collections.unmodifiableList(settingsSections);
    }

    /**
     * Reads all rows of a cursor already filtered by a name-plus-dot prefix into one section named
     * after the argument; the section text in each row is not compared to name.
     */
    private static SettingsSection readSection(final String name, final Cursor cursor) {
        final SettingsSection result = new SettingsSection(name);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String key = cursor.getString(cursor.getColumnIndex(SettingsContract.nameColumn));
                final String[] keys = splitKey(key);
                // A row named net. matches the pattern net.% but has an empty value key, so it
                // fails this precondition.
                Preconditions.checkNotEmpty(keys[1], "Invalid settings key: " + key);
                final String value = cursor.getString(cursor.getColumnIndex(SettingsContract.valueColumn));
                result.putValue(keys[1], StorageValue.ofString(value));
                cursor.moveToNext();
            }
        }
        return result;
    }

    private static String exactNameClause(final String name) {
        // sqlEscapeString quotes the name and doubles any embedded single quote; String.valueOf
        // turns a null name into the text null.
        return SettingsContract.nameColumn + " like " + DatabaseUtils.sqlEscapeString(String.valueOf(name));
    }

    private static String prefixNameClause(final String name) {
        // Matches rows whose name starts with name plus a dot, e.g. net.% matches net.host and
        // net.proxy.port but not a row named just net. SQLite LIKE ignores ASCII case, so Net.%
        // matches the same rows.
        return SettingsContract.nameColumn + " like " + DatabaseUtils.sqlEscapeString(name + '.' + "%");
    }

    /**
     * Adds a new row without looking for an existing one; setValue chooses between this and
     * updateSetting. SQLiteDatabase.insert returns the new row id, or -1 on failure.
     */
    private long insertSetting(final String key, final String value) {
        Preconditions.checkNotEmpty(key, "name can't be null or empty.");
        Preconditions.checkNotNull(key, "value can't be null or empty.");

        final ContentValues values = new ContentValues();
        values.put(SettingsContract.nameColumn, key);
        values.put(SettingsContract.valueColumn, value);
        return getDatabase().insert(SettingsContract.tableName, null, values);
    }

    private long updateSetting(final String name, final String value) {
        Preconditions.checkNotEmpty(name, "name can't be null or empty.");
        Preconditions.checkNotNull(name, "value can't be null or empty.");

        final ContentValues values = new ContentValues();
        values.put(SettingsContract.nameColumn, name);
        values.put(SettingsContract.valueColumn, value);
        final String clause = exactNameClause(name);
        return getDatabase().update(SettingsContract.tableName, values, clause, null);
    }

    private Cursor querySetting(final String name) {
        // Distinct query for the row whose name equals the key exactly; the caller owns the
        // returned cursor and must close it.
        return getDatabase().query(true, SettingsContract.tableName, SettingsContract.projection,
                SettingsContract.nameColumn + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(name)),
                null,
                null,
                null,
                null,
                null);
    }

    private SQLiteDatabase getDatabase() {
        return databaseHelper.getDatabase();
    }

    @Override
    public boolean setValue(@NotNull final StorageKey key, @NotNull final StorageValue value) {
        // A null value is refused before any database access.
        if (value.isNull()) {
            return false;
        }
        boolean result = true;
        Cursor cursor = null;
        try {
            cursor = querySetting(key.toKeyString());
            // An existing row means update and none means insert, so a key written only through
            // this method keeps a single row.
            if (cursor.getCount() > 0) {
                updateSetting(key.toKeyString(), value.getString().get());
            } else {
                insertSetting(key.toKeyString(), value.getString().get());
            }
        } catch (SQLiteException e) {
            logger.errorWithCausef(e, "[DatabaseSettingsStorage][setValue] Failed to store [%s, %s] in database",
                    key.toKeyString(), value.getString().get());
            errorHandler.reportDatabaseError();
            // The return values of insert and update are not inspected; only an SQLiteException
            // turns the result into false.
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    @NotNull
    public StorageValue getValue(@NotNull final StorageKey key) {
        Cursor cursor = null;
        try {
            cursor = querySetting(key.toKeyString());
            // Only the first row is read; with no row the method falls through to an empty
            // StorageValue. SQLiteException is not caught here and reaches the caller.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return new StorageValue(cursor.getString(cursor.getColumnIndex(SettingsContract.valueColumn)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new StorageValue(null);
    }

    @Override
    public void deleteKey(@NotNull final StorageKey key) {
        try {
            Preconditions.checkNotNull(key, "key parameter can't be null.");
            String selection = exactNameClause(key.toKeyString());
            getDatabase().delete(SettingsContract.tableName, selection, null);
        } catch (SQLiteException e) {
            logger.errorWithCausef(e, "[DatabaseSettingsStorage][deleteKey] Failed to delete key: %s", key.toKeyString());
            errorHandler.reportDatabaseError();
        }
    }

    @Override
    @NotNull
    public SettingsSection getSection(final String name) {
        Cursor cursor = null;
        try {
            // Rows named name plus a dot and more are read into a section named name; with no
            // match the section is empty.
            String selection = prefixNameClause(name);
            cursor = getDatabase().query(true, SettingsContract.tableName, SettingsContract.projection,
                    selection, null, null, null, null, null);
            return readSection(name, cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<SettingsSection> getAll() {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(true, SettingsContract.tableName, SettingsContract.projection,
                    null, null, null, null, null, null);
            return parseSections(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Cursor querySubsections(final String name) {
        // For name app the pattern app%.% matches app.url, app1.url and app.x.y. parseSections
        // then groups them by the text before the first dot into sections app and app1, with
        // app.x.y under key x.y in section app.
        final String selection = SettingsContract.nameColumn + " like " + DatabaseUtils.sqlEscapeString(name + "%.%");
        return getDatabase().query(true, SettingsContract.tableName, SettingsContract.projection,
                selection, null, null, null, null, null);
    }

    @Override
    public List<SettingsSection> getSubsections(final String name) {
        Cursor cursor = null;
        try {
            cursor = querySubsections(name);
            return parseSections(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void deleteSection(final String name) {
        try {
            // Deletes only rows prefixed by name plus a dot; a row named exactly name stays.
            final String selection = prefixNameClause(name);
            getDatabase().delete(SettingsContract.tableName, selection, null);
        } catch (SQLiteException e) {
            logger.errorWithCausef(e, "[DatabaseSettingsStorage][deleteSection] Failed to delete section: %s", name);
            errorHandler.reportDatabaseError();
        }
    }

    @Override
    public void setSection(final SettingsSection section) {
        try {
            final String name = section.getName();
            // Each present value becomes a new row, and keys with an absent value are skipped;
            // nothing is deleted or updated first. An SQLiteException stops the loop, and rows
            // inserted before it remain.
            for (String key : section.getKeys()) {
                final Optional<String> value = section.getValue(key).getString();
                if (value.isPresent()) {
                    // Section net with key host is stored as net.host; a null key stores the value
                    // under the section name alone.
                    insertSetting(Optional.fromNullable(key).isPresent() ? name + '.' + key : name, value.get());
                }
            }
        } catch (SQLiteException e) {
            logger.errorWithCausef(e, "[DatabaseSettingsStorage][setSection] Failed to store section: %s", section.getName());
            errorHandler.reportDatabaseError();
        }
    }
}
