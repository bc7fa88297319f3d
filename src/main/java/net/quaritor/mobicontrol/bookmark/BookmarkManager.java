/*
 * Pushes web bookmarks to the device through the enterprise MiscPolicy and removes them again.
 * addBookmarks expands each entry's icon path through the application registry and loads a
 * 72-pixel scaled bitmap, or falls back to the app's own icon. It then hands the uri, title and
 * bitmap to the policy. Only entries the policy accepts are returned, so callers can record
 * exactly what was installed. removeBookmarks deletes by uri and title and only logs each outcome.
 */
package net.quaritor.mobicontrol.bookmark;

import android.app.enterprise.MiscPolicy;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;
import net.quaritor.mobicontrol.util.BitmapLoader;
import net.quaritor.mobicontrol.util.FileWrapper;

public class BookmarkManager {
    /**
     * Target size passed to the scaled bitmap loader for bookmark icons.
     */
    private static final int ICON_SIZE = 72;
    private final MiscPolicy miscPolicy;
    private final ApplicationRegistry fileResolver;
    private final LogDispatcher logger;
    private final Context context;

    @Inject
    public BookmarkManager(final Context context, final MiscPolicy miscPolicy, final ApplicationRegistry fileResolver, final LogDispatcher logger) {
        this.context = context;
        this.miscPolicy = miscPolicy;
        this.fileResolver = fileResolver;
        this.logger = logger;
    }

    /**
     * Deletion results are not returned to the caller. Each one is only logged, so a bookmark the
     * policy refuses to delete stays on the device.
     */
    public void removeBookmarks(final List<BookmarkEntry> bookmarks) {
        for (final BookmarkEntry bookmark : bookmarks) {
            boolean result = miscPolicy.deleteWebBookmark(bookmark.getUri(), bookmark.getTitle());
            logger.debugf("[WebBookmarkManager][removeBookmarks] Removing bookmark '%s' for '%s', result=%s", bookmark.getTitle(), bookmark.getUri(), result);
        }
    }

    /**
     * Returns a new list in input order holding only the entries whose addWebBookmarkBitmap call
     * returned true. For example, three entries with the second rejected give a list of the first
     * and third.
     */
    public List<BookmarkEntry> addBookmarks(final List<BookmarkEntry> bookmarks) {
        final List<BookmarkEntry> result = new ArrayList<BookmarkEntry>();
        for (final BookmarkEntry bookmark : bookmarks) {
            // The stored icon value goes through the application registry's expand before it is
            // used as a file path.
            final Bitmap bitmap = loadBitmap(fileResolver.expand(bookmark.getIcon()));
            final boolean succesfulUpdate = miscPolicy.addWebBookmarkBitmap(bookmark.getUri(), bookmark.getTitle(), bitmap);
            logger.debugf("[WebBookmarkManager][setBookmarks] Adding bookmark '%s' for '%s', result=%s", bookmark.getTitle(), bookmark.getUri(), succesfulUpdate);
            if (succesfulUpdate) {
                result.add(bookmark);
            }
        }
        return result;
    }

    /**
     * A missing file and a null from the loader both fall back to decoding the app icon resource,
     * so a bad icon path still produces a bookmark with an icon.
     */
    private Bitmap loadBitmap(final String icon) {
        File file = new File(icon);
        FileWrapper wrappedFile = new FileWrapper(file);

        Optional<Bitmap> optional;
        if (wrappedFile.exists()) {
            optional = Optional.fromNullable(BitmapLoader.loadScaledBitmap(icon, ICON_SIZE, context));
        } else {
            optional = Optional.absent();
        }

        if (!optional.isPresent()) {
            return BitmapFactory.decodeResource(context.getResources(), DrawableRes.icon);
        }

        return optional.get();
    }
}
