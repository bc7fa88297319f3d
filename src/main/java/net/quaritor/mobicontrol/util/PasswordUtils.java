/*
 * Validates password strings. It also handles values marked as negated by a "!" character, which
 * is removed before the remaining text is validated.
 */
package net.quaritor.mobicontrol.util;

import java.util.regex.Pattern;

public final class PasswordUtils {

    public static final String EMPTY_STRING = "";
    public static final String NEGATION_MARKER = "!";
    private static final int MIN_LENGTH = 4;
    private static final int MAX_LENGTH = 64;
    private static final Pattern INVALID_CHARS_PATTERN = Pattern
            .compile("~|`|@|#|\\$|%|\\^|&|\\*|\\(|\\)|-|\\+|\\{|\\}|\\[|\\]|:|;|\\'|\\\"|,|\\.|/|\\?|\\||\\\\");

    private PasswordUtils() {
    }

    public static boolean isValidPassword(final String password) {
        // Length is counted on trimmed text and must be 4 to 64, but the forbidden-character
        // search scans the full string: "abcd" passes, while "abc" and "ab#c" fail.
        return password != null && password.trim().length() >= MIN_LENGTH && password.trim().length() <= MAX_LENGTH
                && !INVALID_CHARS_PATTERN.matcher(password).find();
    }

    public static boolean isNegated(final String value) {
        // The marker may appear anywhere, and stripNegation removes every occurrence, so "ab!cd!"
        // is checked as "abcd".
        return value.contains(NEGATION_MARKER);
    }

    public static String stripNegation(final String value) {
        return value.replace(NEGATION_MARKER, EMPTY_STRING);
    }

    public static boolean isValidOrNegatedValid(final String value) {
        if (StringUtils.isBlank(value)) {
            return false;
        }

        return isNegated(value) ? isValidPassword(stripNegation(value)) : isValidPassword(value);
    }

    public static boolean hasVisibleText(final String text) {
        return StringUtils.hasNonWhitespace(text);
    }

    public static boolean hasNonWhitespaceText(final String text) {
        return StringUtils.hasNonWhitespace(text);
    }
}
