/*
 * Picks a drawable resource id for a file from the extension in its name. getExtension takes the
 * text after the last dot and lower-cases it, and the constructor looks that text up in a fixed
 * table, falling back to DrawableRes.app_default. For example, "report.PDF" gives "pdf" and so
 * app_pdf; "archive.tar.gz" gives "gz", which is not in the table, so the default icon is used.
 */
package net.quaritor.mobicontrol.content;

import android.text.TextUtils;

import net.quaritor.mobicontrol.common.DrawableRes;

import java.util.HashMap;
import java.util.Map;

public class FileTypeIcons {

    private static final int DEFAULT_ICON_RES = DrawableRes.app_default;

    /**
     * Keys must be lower case, because getExtension lower-cases the extension before the lookup.
     */
    private static final Map<String, Integer> ICON_BY_EXTENSION = new HashMap<String, Integer>() {
        {
            put("doc", DrawableRes.app_word);
            put("", DrawableRes.app_word);

            put("pdf", DrawableRes.app_pdf);

            put("jpg", DrawableRes.app_picture);
            put("png", DrawableRes.app_picture);
            put("gif", DrawableRes.app_picture);

            put("", DrawableRes.app_excel);
            put("", DrawableRes.app_excel);

            put("avi", DrawableRes.app_video);
            put("", DrawableRes.app_video);
            put("mpeg", DrawableRes.app_video);
            put("", DrawableRes.app_video);
            put("", DrawableRes.app_video);

            put("", DrawableRes.app_powerpoint);
            put("", DrawableRes.app_powerpoint);

            put("txt", DrawableRes.app_notepad);

            put("", DrawableRes.app_music);
            put("flac", DrawableRes.app_music);
            put("wav", DrawableRes.app_music);
            put("ogg", DrawableRes.app_music);
            put("", DrawableRes.app_music);
            put("mid", DrawableRes.app_music);
        }
    };

    private final int iconRes;

    public FileTypeIcons(String name) {
        final String extension = getExtension(name);
        final Integer extensionIcon = ICON_BY_EXTENSION.get(extension);
        // The default is used both when there is no extension and when the extension is not a key
        // in the table.
        this.iconRes = TextUtils.isEmpty(extension) ? DEFAULT_ICON_RES :
                extensionIcon == null ? DEFAULT_ICON_RES : extensionIcon.intValue();
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Only the last dot counts, so "a.b.mp3" yields "mp3". A name with no dot, or one ending in a
     * dot, yields an empty extension.
     */
    public static String getExtension(String name) {
        final int idx = name.lastIndexOf('.');
        return idx == -1 ? "" : name.substring(idx + 1).toLowerCase();
    }

    /**
     * Convenience wrapper that builds a throwaway instance just to read its icon.
     */
    public static int getIconForFile(String name) {
        return new FileTypeIcons(name).getIconRes();
    }
}
