/*
 * Static parser that removes the prefix, matches the leading digit groups and turns underscores
 * into dots before wrapping the result in a Version.
 */
package net.quaritor.mobicontrol.versioning;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Reads version numbers such as "5.0" or, after the prefix "SDK_", "SDK_4_0_1".
 */
public final class VersionParser {
    /**
     * Digit groups joined by dots or underscores, anchored at the start; any text after them is
     * ignored.
     */
    private static final Pattern VERSION = Pattern.compile("^(\\d+(?:[._]\\d+)*)");

    private VersionParser() {
    }

    /**
     * @param text   the text that holds the version
     * @param prefix the text before the version, "" for none
     * @return the version, its parts joined with dots
     * @throws IllegalArgumentException when the text does not start with the prefix and a number
     */
    @NotNull
    public static Version parse(@NotNull final String text, @NotNull final String prefix) {
        // A text without the prefix is matched as an empty string and so throws. Example:
        // ("SDK_4_0_1", "SDK_") gives 4.0.1, and ("5.0rc", "") gives 5.0.
        final Matcher matcher = VERSION.matcher(text.startsWith(prefix) ? text.substring(prefix.length()) : "");
        if (!matcher.find()) {
            throw new IllegalArgumentException("No version in '" + text + "'");
        }
        return new Version(matcher.group(1).replace('_', '.'));
    }
}
