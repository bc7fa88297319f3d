/*
 * String helpers for quoting, splitting and joining, hex encoding of byte arrays and SHA-1 digests
 * as hex. It also has whitespace and difference tests that treat null like empty text.
 */
package net.quaritor.mobicontrol.util;

import android.text.TextUtils;

import com.google.common.base.Optional;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * String utilities.
 */
public final class StringUtils {

    private static final int HEX_RADIX = 16;

    private StringUtils() {
    }

    @Nullable
    public static String unquote(@Nullable final String value) {
        String result = value;
        if (value != null && value.length() > 0 && value.charAt(0) == '"') {
            final int end = value.indexOf('"', 1);
            // Only the leading quote is required, and the text stops at the next double quote or
            // runs to the end. So the input "ab"cd yields ab, and "ab without a closing quote also
            // yields ab.
            result = value.substring(1, end > 0 ? end : value.length());
        }
        return result;
    }

    @Nullable
    public static String unquoteSingle(@Nullable final String value) {
        // Strips single quotes only when both ends have one and the length is at least two, so ''
        // becomes empty and a lone ' is returned unchanged.
        return value != null && value.length() > 1 && value.charAt(0) == '\''
                && value.charAt(value.length() - 1) == '\'' ? value.substring(1, value.length() - 1) : value;
    }

    public static String quote(String string) {
        String result;
        if (TextUtils.isEmpty(string)) {
            result = "";
        } else {
            result = string;
            int strEnd = result.length() - 1;
            // Text that already starts and ends with a double quote is left as is; a single "
            // character counts as both ends and is not wrapped.
            if (result.charAt(0) != '"' || result.charAt(strEnd) != '"') {
                result = "\"" + result + "\"";
            }
        }
        return result;
    }

    @NotNull
    public static List<String> split(@Nullable final String value, @NotNull final String separators) {
        final List<String> result = new ArrayList<>();
        if (value != null) {
            // The separators are a regex, and String.split drops trailing empty strings, so
            // "a,b,," with "," gives [a, b]; null gives an empty list.
            Collections.addAll(result, value.split(separators));
        }
        return result;
    }

    /**
     * @param string
     *            String to split
     * @param separators
     *            String split-acceptable delimiters. Seperators specify this explicitly, as a regular expression, for
     *            example "[,]".
     * @return List of extracted non-empty string(s)
     */
    public static List<String> splitUnique(final String string, final String separators) {
        Preconditions.checkNotEmpty(separators, "separator parameter can't be null or empty.");
        List<String> result = new ArrayList<String>();
        if (string != null) {
            for (String x : string.split(separators)) {
                // Entries that are blank after trimming are dropped, but kept entries are not
                // trimmed and duplicates must match exactly. So "a, a" with "[,]" gives [a, " a"].
                if (hasMinLength(x, 1) && !result.contains(x)) {
                    result.add(x);
                }
            }

        }
        return result;
    }

    public static boolean hasMinLength(final String string, final int minLength) {
        // Null fails any minimum, and whitespace at either end does not count toward the length.
        return string != null && string.trim().length() >= minLength;
    }

    public static String join(final Iterable<?> items, final String delim) {
        StringBuilder resultList = new StringBuilder();
        for (Object item : items) {
            // A delimiter follows every item, including the last: [a, b] with "," gives "a,b,",
            // and no items give "".
            resultList.append(item);
            resultList.append(delim);
        }
        return resultList.toString();
    }

    @Deprecated
    public static String joinWithoutTrailing(final Iterable<?> items, final String delim) {
        String resultList = join(items, delim);
        // Iterates the items a second time, so the Iterable must yield its elements again.
        boolean haveFirstItem = items.iterator().hasNext();
        if (haveFirstItem) {
            StringBuilder sb = new StringBuilder(resultList);
            // Cuts the trailing delimiter added by join, turning "a,b," into "a,b".
            sb.replace(sb.length() - delim.length(), sb.length(), "");
            resultList = sb.toString();
        }
        return resultList;
    }

    @Nullable
    public static String toHex(final byte[] byteArray) {
        String result;
        if (byteArray == null) {
            result = null;
        } else {
            StringBuilder s = new StringBuilder(2 * byteArray.length);
            for (final byte b : byteArray) {
                // Byte arguments are formatted as unsigned, so -1 becomes FF, and each byte gives
                // two uppercase digits.
                s.append(String.format("%02X", b));
            }
            result = s.toString();
        }
        return result;
    }

    public static Optional<byte[]> fromHex(@Nullable final String hex) {
        Optional<byte[]> result = Optional.absent();
        // Odd-length text cannot be split into digit pairs, so it is rejected before parsing; an
        // empty string yields an empty array.
        if (hex == null || hex.length() % 2 != 0) {
            result = Optional.absent();
        } else {
            final int len = hex.length();
            final byte[] bytes = new byte[len / 2];

            int i = 0;
            int j = 0;
            while (i < len) {
                final Optional<Integer> intValue = SafeParsers.parseInteger(hex.substring(i, i + 2), HEX_RADIX);
                if (!intValue.isPresent()) {
                    // Leaving the loop early keeps i below len, so the check after the loop leaves
                    // the result absent.
                    result = Optional.absent();
                    break;
                }

                // byteValue narrows to a signed byte, so "FF" parses to 255 and is stored as -1.
                bytes[j] = intValue.get().byteValue();
                i += 2;
                j++;
            }
            if (i == len) {
                result = Optional.of(bytes);
            }
        }
        return result;
    }

    public static String sha1Hex(final String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // Null input is hashed as the empty string.
        String s = Optional.fromNullable(str).isPresent() ? str : "";

        MessageDigest md = MessageDigest.getInstance("SHA-1");

        // ISO-8859-1 yields one byte per character, so the string length is the byte count.
        md.update(s.getBytes("iso-8859-1"), 0, s.length());
        return toHex(md.digest());
    }

    public static String sha1OrHash(final String str) {
        String s = Optional.fromNullable(str).isPresent() ? str : "";

        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");

            // ISO-8859-1 yields one byte per character, so the string length is the byte count.
            md.update(s.getBytes("iso-8859-1"), 0, s.length());
            result = toHex(md.digest());
        } catch (Exception e) {
            // Fall back to the simple hash code of the string.
            result = String.valueOf(s.hashCode());
        }
        return result;
    }

    @NotNull
    public static String nullToEmpty(@Nullable final String str) {
        return str == null ? "" : str;
    }

    @ApiMarker
    public static boolean differs(final CharSequence cs1, final CharSequence cs2) {
        boolean result;
        // Null and empty count as equal, so differs(null, "") is false; otherwise the two
        // sequences are compared with equals.
        if (TextUtils.isEmpty(cs1) && TextUtils.isEmpty(cs2)) {
            result = false;
        } else if (TextUtils.isEmpty(cs1) || TextUtils.isEmpty(cs2) || !cs1.equals(cs2)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public static boolean isBlank(final CharSequence charSequence) {
        return !hasNonWhitespace(charSequence);
    }

    public static boolean hasNonWhitespace(final CharSequence charSequence) {
        boolean result = false;
        if (!TextUtils.isEmpty(charSequence)) {
            for (int i = 0, size = charSequence.length(); i < size; i++) {
                // Stops at the first non-whitespace character; null, empty and all-whitespace text
                // give false.
                if (!Character.isWhitespace(charSequence.charAt(i))) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
