package net.quaritor.mobicontrol.util;

import org.jetbrains.annotations.NotNull;

/**
 * Helper class for inspecting content-type parts.
 */
public final class ContentTypeUtils {
    public static final String contentTypeHeader = "Content-Type";
    public static final String paramSeparator = ";";
    public static final String keyValueSeparator = "=";

    private ContentTypeUtils() {
    }

    /**
     * Get MIME type from content type string.
     *
     * @param contentType - content type string
     * @return - MIME type part of content type string
     */
    public static String getMimeType(@NotNull final String contentType) {
        // Returns the text before the first ';', untrimmed, or the whole string when there are no
        // parameters.
        return contentType.split(paramSeparator)[0];
    }

    /**
     * Get character set from content type string.
     *
     * @param contentType - content type string
     * @return - Character set part of content type string. If content type value doesn't contain character set, then return ""
     */
    public static String getCharset(@NotNull final String contentType) {
        String result = "";
        // The first parameter named charset is read, and its value is kept as is.
        // "text/html; charset=utf-8" gives "utf-8", but quotes or spaces around it would remain.
        String[] parts = contentType.split(paramSeparator);
        for (int i = 1; i < parts.length; i++) {
            String[] keyValue = parts[i].split(keyValueSeparator);
            if (keyValue.length > 1 && keyValue[0].trim().equalsIgnoreCase("charset")) {
                result = keyValue[1];
                break;
            }
        }

        return result;
    }
}
