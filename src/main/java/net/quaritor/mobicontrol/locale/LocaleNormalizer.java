/*
 * Turns a locale code into a lowercase language plus an optional uppercase region joined by an
 * underscore, for example "EN-us" to "en_US".
 */
package net.quaritor.mobicontrol.locale;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class LocaleNormalizer {

    private LocaleNormalizer() {
        // hide constructor
    }

    public static String normalize(@NotNull final String inputLocale) {
        String result = inputLocale.toLowerCase(Locale.ENGLISH);
        if (inputLocale.contains("_") || inputLocale.contains("-")) {
            final String[] localeParts;
            // An underscore takes precedence when both separators appear, and parts after the
            // second are dropped, so "zh_Hant_TW" becomes "zh_HANT".
            if (inputLocale.contains("_")) {
                localeParts = inputLocale.split("_");
            } else {
                localeParts = inputLocale.split("-");
            }

            // An input made only of separators, such as "_", splits to an empty array and stays as
            // the lowercased input.
            if (localeParts.length > 0) {
                result = localeParts[0].toLowerCase(Locale.ENGLISH);
            }

            if (localeParts.length > 1) {
                result = result + "_" + localeParts[1].toUpperCase(Locale.ENGLISH);
            }
        }
        return result;
    }
}
