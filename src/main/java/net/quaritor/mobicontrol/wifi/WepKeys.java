/*
 * Decides whether a Wi-Fi key is a raw hex WEP key, leaving such keys as given and wrapping any
 * other value with StringUtils.quote.
 */
package net.quaritor.mobicontrol.wifi;

import net.quaritor.mobicontrol.util.StringUtils;

import java.util.regex.Pattern;

public final class WepKeys {
    private static final Pattern HEX_PATTERN = Pattern.compile("[1234567890abcdefABCDEF]*");

    public static final int WEP_64_HEX_LENGTH = 10;
    public static final int WEP_128_HEX_LENGTH = 26;
    public static final int WEP_256_HEX_LENGTH = 58;

    private WepKeys() {
    }

    public static String toWepKey(final String value) {
        // For example, a 10-digit hex key such as 0123456789 passes through unchanged, while a
        // 9-character key is quoted.
        return isWepKey(value) ? value : StringUtils.quote(value);
    }

    public static boolean isWepKey(final String value) {
        boolean wepKey = false;
        if (value != null) {
            int length = value.length();
            // Only the three exact hex lengths are accepted, so the pattern's acceptance of an
            // empty string never decides the result.
            if (length == WEP_64_HEX_LENGTH || length == WEP_128_HEX_LENGTH || length == WEP_256_HEX_LENGTH) {
                wepKey = matchesHex(value);
            }
        }

        return wepKey;
    }

    private static boolean matchesHex(final String value) {
        return HEX_PATTERN.matcher(value).matches();
    }
}
