/*
 * Reads and writes bookmark lists in settings storage under two sections: the configured
 * bookmarks, named after the feature, and a state section recording what was installed. Each list
 * is stored as a Count value plus indexed Uri, Title and Icon keys. The state written by
 * saveBookmarks holds no icons, so entries read back from it carry an empty icon.
 */
package net.quaritor.mobicontrol.bookmark;

import android.net.Uri;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

public class BookmarkStorage {
    private static final String STATE_PREFIX = "WebBookmark_State";
    private static final String COUNT_KEY = "Count";
    private static final String URI_KEY = "Uri";
    private static final String TITLE_KEY = "Title";
    private static final String ICON_KEY = "Icon";
    private static final String BOOKMARK_PREFIX = WebBookmarkFeature.FEATURE_NAME;

    private final SettingsStorage store;
    private final LogDispatcher logger;

    @Inject
    public BookmarkStorage(final SettingsStorage store, final LogDispatcher logger) {
        this.store = store;
        this.logger = logger;
    }

    public List<BookmarkEntry> loadBookmarks() {
        return readBookmarks(BOOKMARK_PREFIX);
    }

    /**
     * Deleting the section first drops entries left over from a longer earlier list. For example,
     * saving two entries after five leaves Count=2 and only indices 0 and 1. An empty list writes
     * no Count, which reads back as zero.
     */
    public void saveBookmarks(final List<BookmarkEntry> bookmarks) {
        store.deleteSection(STATE_PREFIX);

        if (!bookmarks.isEmpty()) {
            store.setValue(StorageKey.create(STATE_PREFIX, COUNT_KEY), StorageValue.ofInt(bookmarks.size()));
            for (int i = 0; i < bookmarks.size(); i++) {
                store.setValue(StorageKey.create(STATE_PREFIX, URI_KEY, i), StorageValue.ofString(bookmarks.get(i).getUri().toString()));
                store.setValue(StorageKey.create(STATE_PREFIX, TITLE_KEY, i), StorageValue.ofString(bookmarks.get(i).getTitle()));
            }
        }
    }

    public List<BookmarkEntry> loadSavedState() {
        return readBookmarks(STATE_PREFIX);
    }

    /**
     * A missing Count reads as zero and yields an empty list. An index with no Uri is skipped with
     * a warning, so the result can be shorter than Count. A missing title or icon becomes an empty
     * string.
     */
    private List<BookmarkEntry> readBookmarks(final String section) {
        final int count = store.getValue(StorageKey.create(section, COUNT_KEY)).getInteger().or(0);
        final List<BookmarkEntry> entries = new ArrayList<BookmarkEntry>(count);
        for (int i = 0; i < count; i++) {
            final StorageKey uriKey = StorageKey.create(section, URI_KEY, i);
            if (store.getValue(uriKey).isNull()) {
                logger.warningf("[WebBookmarkStorage][read] No uri for bookmark #%s", i);
            } else {
                final Uri uri = Uri.parse(store.getValue(uriKey).getString().get());
                final String title = store.getValue(StorageKey.create(section, TITLE_KEY, i)).getString().or("");
                final String iconUri = store.getValue(StorageKey.create(section, ICON_KEY, i)).getString().or("");
                entries.add(new BookmarkEntry(uri, title, iconUri));
            }
        }
        return entries;
    }

    /**
     * Removes both the saved state and the configured list.
     */
    public void clearState() {
        store.deleteSection(STATE_PREFIX);
        store.deleteSection(BOOKMARK_PREFIX);
    }
}
