/*
 * Immutable value holder for one bookmark. The constructor stores the address, title and icon path
 * as given, with no checks, so any of them may be null, and the getters return them unchanged.
 */
package net.quaritor.mobicontrol.bookmark;

import android.net.Uri;

/**
 * One web bookmark: its address, its title and the path of its icon file (may hold macros).
 */
public class BookmarkEntry {
    private final Uri uri;
    private final String title;
    private final String icon;

    public BookmarkEntry(final Uri uri, final String title, final String icon) {
        this.uri = uri;
        this.title = title;
        this.icon = icon;
    }

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
