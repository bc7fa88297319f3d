/*
 * Opens local files with an activity chosen by file extension. It skips .html and .htm files by
 * returning false from canHandle. The extension is lowercased and looked up in the platform
 * MimeTypeMap. The MIME type is attached to the view intent only if PackageManager finds an
 * activity that views that type.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.inject.Inject;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.toast.ToastNotifier;

public class FileUriHandler extends KioskIntentHandler {

    public static final String SCHEME = "file";
    private final MimeTypeMap mimeTypeMap;

    @Inject
    public FileUriHandler(@NotNull final Context context, @NotNull final ToastNotifier toastNotifier) {
        super(context, toastNotifier);
        this.mimeTypeMap = MimeTypeMap.getSingleton();
    }

    /**
     * Takes the text after the last dot of the lowercased last path segment. For example,
     * "/sdcard/Docs/Report.PDF" gives "report.pdf" and then "pdf". If there is no dot, lastIndexOf
     * returns -1 and the whole segment is returned.
     */
    private static String getFileExtension(final Uri uri) {
        String extension = uri.getLastPathSegment();
        if (extension == null) {
            List<String> paths = uri.getPathSegments();
            // With no path segments, the extension is the empty string.
            if (paths.isEmpty()) {
                extension = "";
            } else {
                extension = paths.get(paths.size());
            }
        }
        extension = extension.toLowerCase();
        final int dot = extension.lastIndexOf('.');
        return extension.substring(dot + 1, extension.length());
    }

    @Override
    boolean canHandle(final Uri uri) {
        final String ext = getFileExtension(uri);

        // HTML files are not handled here
        if ("html".equals(ext) || "htm".equals(ext)) {
            // Returning false leaves the URI unhandled by this class.
            return false;
        }

        launchActivity(buildViewIntent(uri, ext));
        return true;
    }

    private Intent buildViewIntent(final Uri uri, final String ext) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        final String mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
        // If no activity resolves the MIME type, the returned intent carries ACTION_VIEW with
        // neither data nor type.
        if (canOpenMimeType(mimeType)) {
            intent.setDataAndType(uri, mimeType);
        }
        return intent;
    }

    private boolean canOpenMimeType(final String type) {
        final PackageManager packageManager = getContext().getPackageManager();
        final Intent test = new Intent(Intent.ACTION_VIEW);
        test.setType(type);
        // MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, which are the ones
        // startActivity can reach with an implicit intent.
        final List<ResolveInfo> list = packageManager.queryIntentActivities(test, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

}
