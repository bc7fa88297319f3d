/*
 * Stores the content library in one SQLite table where documents and folders share rows. There is
 * a document row per file id and version, with only the highest version flagged latest, and a
 * folder row per virtual path, linked to its parent by row id. saveItem is how rows get in: it
 * builds the folder chain, places the file under content path/fileId/version/name and moves the
 * latest flag. List queries read only latest rows, then filter and sort them in memory using
 * persisted sort order, state flags and active categories. Writers are synchronized on the
 * instance; readers are not.
 */
package net.quaritor.mobicontrol.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static net.quaritor.mobicontrol.content.ContentMetadataKeys.*;

/**
 * The content library: the document versions the server announced and the folders of their virtual
 * paths, in the table content_management, with the sort order and filters of the library screen.
 * Lists hold the latest version of each document only.
 */
public class ContentStorage {
    /**
     * Filter bits (settings screen): new, downloaded, not downloaded documents.
     */
    public static final int FILTER_NEW = 1;
    /**
     * The bits combine: flags 6 shows both downloaded and not downloaded documents, so every state
     * passes.
     */
    public static final int FILTER_DOWNLOADED = 2;
    public static final int FILTER_NOT_DOWNLOADED = 4;

    /**
     * The settings section holding the three keys below; wipe deletes it as a whole.
     */
    private static final String SECTION = "ContentLibrary";
    private static final StorageKey SORT_ORDER_KEY = StorageKey.create(SECTION, "SortOrder");
    private static final StorageKey FILTER_FLAGS_KEY = StorageKey.create(SECTION, "FilterFlags");
    private static final StorageKey ACTIVE_FILTERS_KEY = StorageKey.create(SECTION, "ActiveFilters");
    /**
     * Folder rows carry the latest flag too, so the IS_FOLDER test is needed to keep them out of
     * document counts and lists.
     */
    private static final String LATEST_FILES = IS_FOLDER + "=0 AND " + IS_LATEST + "=1";

    /**
     * Sort orders of the library, by their row in the settings screen.
     */
    public enum SortOrder {
        /**
         * The ordinal is the stored id, so reordering the constants changes the meaning of saved
         * settings.
         */
        NAME, DATE, SIZE;

        public int getID() {
            return ordinal();
        }
    }

    private final DatabaseConnection database;
    private final SettingsStorage settings;
    private final Environment2 environment;
    private volatile boolean syncInProgress;

    @Inject
    public ContentStorage(final DatabaseConnection database, final SettingsStorage settings, final Environment2 environment) {
        this.database = database;
        this.settings = settings;
        this.environment = environment;
    }

    /**
     * Stores a document version the server announced (its parameters by the keys of this table)
     * and returns it. A newer version becomes the latest one of its document; the folders of its
     * virtual path are created.
     */
    public synchronized ContentItem saveItem(@NotNull final ParameterMap params) {
        // A missing id or version defaults to 0.
        final int fileId = params.getIntOrDefault(FILE_ID, 0);
        final int version = params.getIntOrDefault(FILE_VERSION, 0);
        final String sourceFile = string(params, SOURCE_FILE);
        // Normalized so "/a/b/" and "a/b" resolve to the same folder row.
        final String path = normalize(string(params, VIRTUAL_PATH));
        // Keeps the last path segment: "docs/x/report.pdf" gives "report.pdf", and a name without
        // a slash stays whole because lastIndexOf returns -1.
        final String fileName = sourceFile.substring(sourceFile.lastIndexOf('/') + 1);

        final ContentValues values = new ContentValues();
        values.put(FILE_ID, fileId);
        values.put(FILE_VERSION, version);
        values.put(IS_FOLDER, 0);
        values.put(VIRTUAL_PATH, path);
        // ensureFolder runs before the insert; it creates any missing folders and returns the
        // parent row id, or 0 at the root.
        values.put(PARENT_ID, ensureFolder(path));
        // File id 12, version 3 and name report.pdf give content path/12/3/report.pdf, so versions
        // never share a file.
        values.put(SYSTEM_PATH, FileUtils2.joinPaths(environment.getContentMgmtPath(), String.valueOf(fileId), String.valueOf(version), fileName));
        values.put(SOURCE_FILE, fileName);
        values.put(FRIENDLY_NAME, string(params, FRIENDLY_NAME));
        values.put(VERSION_NO, string(params, VERSION_NO));
        values.put(DESCRIPTION, string(params, DESCRIPTION));
        values.put(LABELS, string(params, LABELS));
        values.put(FILE_SIZE, params.getLongOrDefault(FILE_SIZE, 0));
        values.put(FILE_MODIFICATION_DATE, params.getLongOrDefault(FILE_MODIFICATION_DATE, 0));
        values.put(NOT_BEFORE, params.getLongOrDefault(NOT_BEFORE, 0));
        values.put(NOT_AFTER, params.getLongOrDefault(NOT_AFTER, 0));
        values.put(ON_DEMAND, params.getBooleanOrDefault(ON_DEMAND, false) ? 1 : 0);
        values.put(CONTENT_ATTR, params.getIntOrDefault(CONTENT_ATTR, 0));

        final ContentItem existing = findItem(fileId, version);
        // A repeated announcement of the same version only overwrites its metadata. Read status,
        // download status, the latest flag and the arrival time keep their values, since values
        // holds none of them yet.
        if (existing != null) {
            db().update(CONTENT_MANAGEMENT, values, "_id=?", args(existing.getId()));
            return getItem(existing.getId());
        }
        final List<ContentItem> versions = getVersions(fileId);
        // getVersions is newest first, so the new version is latest when it is higher than the
        // first. An equal version was handled above, and a lower one is stored as not latest.
        final boolean latest = versions.isEmpty() || versions.get(0).getVersion() < version;
        if (latest) {
            final ContentValues older = new ContentValues();
            older.put(IS_LATEST, 0);
            // Clears the flag on every row of the document before the insert, so only the new row
            // is flagged latest.
            db().update(CONTENT_MANAGEMENT, older, FILE_ID + "=? AND " + IS_FOLDER + "=0", args(fileId));
        }
        values.put(IS_LATEST, latest ? 1 : 0);
        // New versions start unread and not downloaded.
        values.put(READ_STATUS, 0);
        values.put(DOWNLOAD_STATUS, 0);
        values.put(ARRIVE_TIME, System.currentTimeMillis());
        // insert returns the new row id, or -1 on failure; in that case getItem finds nothing and
        // null is returned.
        return getItem(db().insert(CONTENT_MANAGEMENT, null, values));
    }

    /**
     * The id of the folder row of a virtual path, created with its parents when missing; 0 for the
     * root.
     */
    private long ensureFolder(final String path) {
        if (path.isEmpty()) {
            // The root has no row of its own; children of the root store parent id 0.
            return 0;
        }
        final List<ContentItem> found = query(IS_FOLDER + "=1 AND " + VIRTUAL_PATH + "=?", new String[]{path});
        if (!found.isEmpty()) {
            return found.get(0).getId();
        }
        final int slash = path.lastIndexOf('/');
        final ContentValues values = new ContentValues();
        values.put(IS_FOLDER, 1);
        values.put(IS_LATEST, 1);
        values.put(VIRTUAL_PATH, path);
        // Recurses on the parent path first, so "/a/b" creates "/a" before itself. For "/a" the
        // slash is at 0, which maps to the root.
        values.put(PARENT_ID, ensureFolder(slash > 0 ? path.substring(0, slash) : ""));
        // The folder title is the last segment: "b" for "/a/b".
        values.put(FRIENDLY_NAME, path.substring(slash + 1));
        // Folder rows are marked read so isNew is false for them.
        values.put(READ_STATUS, 1);
        return db().insert(CONTENT_MANAGEMENT, null, values);
    }

    @Nullable
    public ContentItem findItem(final int fileId, final int version) {
        // Should duplicates exist, the _id ordering of query returns the oldest row.
        final List<ContentItem> found = query(IS_FOLDER + "=0 AND " + FILE_ID + "=? AND " + FILE_VERSION + "=?", args(fileId, version));
        return found.isEmpty() ? null : found.get(0);
    }

    @Nullable
    public ContentItem getItem(final long id) {
        final List<ContentItem> found = query("_id=?", args(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Every version of a document, the newest first.
     */
    public List<ContentItem> getVersions(final int fileId) {
        final List<ContentItem> versions = query(IS_FOLDER + "=0 AND " + FILE_ID + "=?", args(fileId));
        Collections.sort(versions, new Comparator<ContentItem>() {
            @Override
            public int compare(ContentItem a, ContentItem b) {
                // Descending by version: versions 1, 3, 2 sort as 3, 2, 1.
                return b.getVersion() - a.getVersion();
            }
        });
        return versions;
    }

    /**
     * The folders and the documents that pass the filters in a folder (0 = root), folders first,
     * in the sort order.
     */
    public List<ContentItem> getItemsInFolder(final long folderId) {
        final List<ContentItem> items = new ArrayList<ContentItem>();
        // Selects the children of the folder. IS_LATEST hides older document versions, while
        // folders always match because they are stored as latest.
        for (ContentItem item : query(PARENT_ID + "=? AND " + IS_LATEST + "=1", args(folderId))) {
            // Folders bypass the filters, so a folder shows even when none of its documents pass.
            if (item.isFolder() || passesFilters(item)) {
                items.add(item);
            }
        }
        return sort(items);
    }

    /**
     * The documents anywhere in the library whose title holds the text, ignoring case.
     */
    public List<ContentItem> searchItems(final String text) {
        final List<ContentItem> items = new ArrayList<ContentItem>();
        for (ContentItem item : getAllItems()) {
            // Searches only the latest documents, never folders, using getTitle (file name
            // fallback) and lowercasing with the default locale. Search results are not filtered.
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                items.add(item);
            }
        }
        return sort(items);
    }

    /**
     * The latest version of every document.
     */
    public List<ContentItem> getAllItems() {
        return query(LATEST_FILES, null);
    }

    /**
     * Writes back only download status, download date, size and read status; the item's other
     * fields are not stored.
     */
    public synchronized void updateItem(@NotNull final ContentItem item) {
        final ContentValues values = new ContentValues();
        values.put(DOWNLOAD_STATUS, item.isDownloaded() ? 1 : 0);
        // Read from the field directly, as ContentItem offers no getter for it.
        values.put(FILE_DOWNLOAD_DATE, item.downloadDate);
        values.put(FILE_SIZE, item.getSize());
        values.put(READ_STATUS, item.isNew() ? 0 : 1);
        db().update(CONTENT_MANAGEMENT, values, "_id=?", args(item.getId()));
    }

    public void setRead(final long id, final boolean read) {
        final ContentValues values = new ContentValues();
        values.put(READ_STATUS, read ? 1 : 0);
        db().update(CONTENT_MANAGEMENT, values, "_id=?", args(id));
    }

    public int getNewItemCount() {
        return count(LATEST_FILES + " AND " + READ_STATUS + "=0", null);
    }

    public int getDownloadedCount() {
        return count(LATEST_FILES + " AND " + DOWNLOAD_STATUS + "=1", null);
    }

    public int getTotalCount() {
        return count(LATEST_FILES, null);
    }

    /**
     * The documents that the filters hide.
     */
    public int getFilteredCount() {
        // Counts the latest documents the filters reject; with no flags and no categories set it
        // is 0.
        int hidden = 0;
        for (ContentItem item : getAllItems()) {
            if (!passesFilters(item)) {
                hidden++;
            }
        }
        return hidden;
    }

    public int countFilesInFolder(final String path) {
        // Matches the folder itself and every subfolder: for "/a" the pattern "/a/%" takes "/a/b"
        // but not "/ab".
        return count(LATEST_FILES + " AND (" + VIRTUAL_PATH + "=? OR " + VIRTUAL_PATH + " LIKE ?)", new String[]{path, path + "/%"});
    }

    public int countNewFilesInFolder(final String path) {
        return count(LATEST_FILES + " AND " + READ_STATUS + "=0 AND (" + VIRTUAL_PATH + "=? OR " + VIRTUAL_PATH + " LIKE ?)",
                new String[]{path, path + "/%"});
    }

    /**
     * Deletes the downloaded files (the documents stay listed) and returns how many there were.
     */
    public synchronized int deleteAllFiles() {
        int deleted = 0;
        for (ContentItem item : query(IS_FOLDER + "=0 AND " + DOWNLOAD_STATUS + "=1", null)) {
            FileUtils2.deleteFile(item.getFilePath());
            item.setDownloaded(false);
            // updateItem also rewrites the size and read status, with their stored values
            // unchanged.
            updateItem(item);
            // Counts rows marked downloaded, whether or not their file was actually present on
            // disk.
            deleted++;
        }
        return deleted;
    }

    /**
     * Deletes the versions of a document other than the latest, with their files.
     */
    public synchronized void deleteOldVersions(final int fileId) {
        // Only non-latest rows are selected, so the latest version and its file remain.
        for (ContentItem item : query(IS_FOLDER + "=0 AND " + IS_LATEST + "=0 AND " + FILE_ID + "=?", args(fileId))) {
            FileUtils2.deleteFile(item.getFilePath());
            db().delete(CONTENT_MANAGEMENT, "_id=?", args(item.getId()));
        }
    }

    /**
     * Forgets the whole library, its files and its screen settings.
     */
    public synchronized void wipe() {
        // Rows go first, then the whole content folder on disk, then the library's screen
        // settings.
        db().delete(CONTENT_MANAGEMENT, null, null);
        FileUtils2.deleteRecursively(environment.getContentMgmtPath());
        settings.deleteSection(SECTION);
    }

    /**
     * Every category (label) of the documents.
     */
    public Set<String> getCategories() {
        // A LinkedHashSet keeps first-seen order and drops repeats across documents.
        final Set<String> categories = new LinkedHashSet<String>();
        for (ContentItem item : getAllItems()) {
            categories.addAll(item.getCategory());
        }
        return categories;
    }

    public SortOrder getSortOrder() {
        final int id = settings.getValue(SORT_ORDER_KEY).getInteger().or(0);
        // A stored id out of range falls back to NAME, and a missing value reads as 0, which is
        // also NAME.
        return id >= 0 && id < SortOrder.values().length ? SortOrder.values()[id] : SortOrder.NAME;
    }

    public void setSortOrder(final int id) {
        settings.setValue(SORT_ORDER_KEY, StorageValue.ofInt(id));
    }

    public int getFilterFlags() {
        return settings.getValue(FILTER_FLAGS_KEY).getInteger().or(0);
    }

    public void setFilterFlags(final int flags) {
        settings.setValue(FILTER_FLAGS_KEY, StorageValue.ofInt(flags));
    }

    /**
     * The categories to show (none = all); a set the caller may change.
     */
    public Set<String> getActiveFilters() {
        final Set<String> filters = new HashSet<String>();
        // Stored as one comma-joined string; empty parts, such as those from an empty setting, are
        // dropped.
        for (String category : settings.getValue(ACTIVE_FILTERS_KEY).getString().or("").split(",")) {
            if (!category.isEmpty()) {
                filters.add(category);
            }
        }
        return filters;
    }

    public void setActiveFilters(final Set<String> filters) {
        settings.setValue(ACTIVE_FILTERS_KEY, StorageValue.ofString(Joiner.on(",").join(filters)));
    }

    public void setSyncInProgress(final boolean syncInProgress) {
        this.syncInProgress = syncInProgress;
    }

    /**
     * A document passes when it has one of the checked states (new, downloaded, not downloaded),
     * if any is checked, and one of the active categories, if any is active.
     */
    private boolean passesFilters(final ContentItem item) {
        // Both settings are read on every call, so filtering a list reads them once per item.
        final int flags = getFilterFlags();
        // With flags 0 every state passes. With FILTER_NEW|FILTER_DOWNLOADED (3), a read document
        // that is not downloaded fails.
        final boolean stateMatches = flags == 0
                || (flags & FILTER_NEW) != 0 && item.isNew()
                || (flags & FILTER_DOWNLOADED) != 0 && item.isDownloaded()
                || (flags & FILTER_NOT_DOWNLOADED) != 0 && !item.isDownloaded();
        final Set<String> categories = getActiveFilters();
        // A document passes the category test when it shares at least one category with the active
        // set; an empty set lets every document through.
        return stateMatches && (categories.isEmpty() || !Collections.disjoint(categories, item.getCategory()));
    }

    private List<ContentItem> sort(final List<ContentItem> items) {
        final SortOrder order = getSortOrder();
        Collections.sort(items, new Comparator<ContentItem>() {
            @Override
            public int compare(ContentItem a, ContentItem b) {
                // Folders come before documents in every sort order.
                if (a.isFolder() != b.isFolder()) {
                    return a.isFolder() ? -1 : 1;
                }
                switch (order) {
                    case DATE:
                        // DATE and SIZE put the newest or largest first; NAME sorts ascending by
                        // title, ignoring case.
                        return Long.compare(b.getLastModifiedDate(), a.getLastModifiedDate());
                    case SIZE:
                        return Long.compare(b.getSize(), a.getSize());
                    default:
                        return a.getTitle().compareToIgnoreCase(b.getTitle());
                }
            }
        });
        return items;
    }

    private SQLiteDatabase db() {
        return database.getDatabase();
    }

    private int count(final String selection, final String[] selectionArgs) {
        final Cursor cursor = db().query(CONTENT_MANAGEMENT, new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
        try {
            // COUNT(*) yields one row; 0 is only the fallback for an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<ContentItem> query(final String selection, final String[] selectionArgs) {
        final List<ContentItem> items = new ArrayList<ContentItem>();
        // Rows are ordered by _id, which is why findItem, getItem and ensureFolder take the first
        // match.
        final Cursor cursor = db().query(CONTENT_MANAGEMENT, null, selection, selectionArgs, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                items.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    private static ContentItem read(final Cursor cursor) {
        final ContentItem item = new ContentItem();
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        item.fileId = cursor.getInt(cursor.getColumnIndexOrThrow(FILE_ID));
        item.parentId = cursor.getLong(cursor.getColumnIndexOrThrow(PARENT_ID));
        // Integer flags are true only when the column holds exactly 1.
        item.folder = cursor.getInt(cursor.getColumnIndexOrThrow(IS_FOLDER)) == 1;
        item.path = text(cursor, VIRTUAL_PATH);
        item.filePath = text(cursor, SYSTEM_PATH);
        item.version = cursor.getInt(cursor.getColumnIndexOrThrow(FILE_VERSION));
        item.latest = cursor.getInt(cursor.getColumnIndexOrThrow(IS_LATEST)) == 1;
        item.title = text(cursor, FRIENDLY_NAME);
        item.read = cursor.getInt(cursor.getColumnIndexOrThrow(READ_STATUS)) == 1;
        item.downloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DOWNLOAD_STATUS)) == 1;
        item.onDemand = cursor.getInt(cursor.getColumnIndexOrThrow(ON_DEMAND)) == 1;
        item.fileName = text(cursor, SOURCE_FILE);
        item.versionLabel = text(cursor, VERSION_NO);
        item.attributes = cursor.getInt(cursor.getColumnIndexOrThrow(CONTENT_ATTR));
        item.notBefore = cursor.getLong(cursor.getColumnIndexOrThrow(NOT_BEFORE));
        item.notAfter = cursor.getLong(cursor.getColumnIndexOrThrow(NOT_AFTER));
        item.lastModifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(FILE_MODIFICATION_DATE));
        item.downloadDate = cursor.getLong(cursor.getColumnIndexOrThrow(FILE_DOWNLOAD_DATE));
        item.creationDate = cursor.getLong(cursor.getColumnIndexOrThrow(ARRIVE_TIME));
        item.description = text(cursor, DESCRIPTION);
        item.size = cursor.getLong(cursor.getColumnIndexOrThrow(FILE_SIZE));
        item.labels = text(cursor, LABELS);
        return item;
    }

    private static String text(final Cursor cursor, final String column) {
        final String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // Null columns become EMPTY_VALUE instead of null.
        return value == null ? EMPTY_VALUE : value;
    }

    private static String string(final ParameterMap params, final String key) {
        final String value = params.getStringValue(key);
        // Parameters that are absent become EMPTY_VALUE, like null columns do in text.
        return value == null ? EMPTY_VALUE : value;
    }

    /**
     * "/a/b/" and "a\b" become "/a/b"; the root becomes "".
     */
    private static String normalize(final String path) {
        // Trailing slashes are cut, so "a/b//" becomes "a/b", and a leading slash is then added,
        // giving "/a/b". A lone "/" becomes "".
        String normalized = FileUtils2.normalizeSlashes(path).replaceAll("/+$", "");
        if (!normalized.isEmpty() && !normalized.startsWith("/")) {
            normalized = "/" + normalized;
        }
        return normalized;
    }

    /**
     * Converts values to strings for SQLite selection arguments: 12 becomes "12".
     */
    private static String[] args(final Object... values) {
        final String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }
}
