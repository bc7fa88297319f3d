/*
 * Defers String.format until toString, so a message dropped by a logger's level filter is never
 * formatted. Locale.ENGLISH fixes number formatting, and a bad pattern produces an "[ILLEGAL
 * FORMAT]" line instead of throwing.
 */
package net.quaritor.mobicontrol.logging;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

class FormattedMessage {
    private final String pattern;
    private final Object[] args;

    FormattedMessage(@NotNull String pattern, @NotNull Object... args) {
        this.pattern = pattern;
        this.args = args;
    }

    @Override
    public String toString() {
        String message;
        try {
            message = String.format(Locale.ENGLISH, pattern, args);
        } catch (IllegalFormatException e) {
            message = String.format(Locale.ENGLISH, "[ILLEGAL FORMAT] - format: '%s', args: '%s'", pattern, Arrays.toString(args));
        }
        return message;
    }
}
