/*
 * Builds the angle-bracket placeholder tags that the resolvers look for, and replaces every
 * occurrence of one tag. A null input is returned unchanged as null.
 */
package net.quaritor.mobicontrol.lockdown.placeholder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlaceholderUtil {
    private static final String OPEN_BRACKET = "<";
    private static final String CLOSE_BRACKET = ">";

    private PlaceholderUtil() {
    }

    static String indexedTag(final String name, final int index) {
        return OPEN_BRACKET + name + index + CLOSE_BRACKET;
    }

    static String tag(final String name) {
        return OPEN_BRACKET + name + CLOSE_BRACKET;
    }

    static String replacePlaceholder(final String input, final String placeHolder, final String replacement) {
        String output = input;

        if (input != null) {
            // "(?ui)" makes the match case-insensitive under Unicode rules. Pattern.quote makes
            // the tag's characters literal. Matcher.quoteReplacement keeps "$" and "\" in the
            // replacement text from being read as group references.
            output = input.replaceAll("(?ui)" + Pattern.quote(placeHolder), Matcher.quoteReplacement(replacement));
        }

        return output;
    }

}
