package net.quaritor.mobicontrol.util;

import com.google.common.base.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * param type must refer to a type derived from Enum.
     * value is the name of the enum label.
     * @return the matching enum label, or absent when the value is null or matches no label.
    */
    public static <T extends Enum<T>> Optional<T> parseEnum(@NotNull final Class<T> type, @Nullable final String value) {
        // The match is exact and case-sensitive, so "red" does not find RED. Only
        // IllegalArgumentException is caught.
        Optional<T> result;
        if (value == null) {
            result = Optional.absent();
        } else {
            try {
                result = Optional.of(Enum.valueOf(type, value));
            } catch (final IllegalArgumentException ex) {
                result = Optional.absent();
            }
        }
        return result;
    }
}
