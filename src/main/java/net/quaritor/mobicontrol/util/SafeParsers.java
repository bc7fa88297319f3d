/*
 * Wraps the JDK number and date parsers and Gson, returning an absent Optional for null or
 * malformed input instead of throwing. The number parsers catch only NumberFormatException,
 * parseDate only ParseException, and the JSON parsers any RuntimeException.
 */
package net.quaritor.mobicontrol.util;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides safe parsing for primitives.
 * <p/>
 * Each method returns an <code>Optional</code>, which is empty
 * if parsing fails.
 * <p/>
 */
public final class SafeParsers {

    private static final int DECIMAL_RADIX = 10;
    /**
     * SimpleDateFormat keeps mutable parse state and is not thread-safe, so this shared instance
     * is used only inside the synchronized parseDate. It parses leniently by default and uses the
     * device's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private SafeParsers() {
    }

    public static Optional<Integer> parseInteger(@Nullable String input) {
        return parseInteger(input, DECIMAL_RADIX);
    }

    /**
     * The radix goes straight to Integer.parseInt: ("ff", 16) gives 255, while "ff" in base 10 is
     * absent. A radix outside 2..36 also gives absent, because parseInt reports it as
     * NumberFormatException.
     */
    public static Optional<Integer> parseInteger(@Nullable String input, int radix) {
        Optional<Integer> result;
        if (input == null) {
            result = Optional.absent();
        } else {
            try {
                // Values outside the int range, such as "2147483648", are absent rather than
                // wrapped.
                result = Optional.of(Integer.parseInt(input, radix));
            } catch (NumberFormatException ignored) {
                result = Optional.absent();
            }
        }

        return result;
    }

    public static Optional<Long> parseLong(@Nullable String input) {
        return parseLong(input, DECIMAL_RADIX);
    }

    public static Optional<Long> parseLong(@Nullable String input, int radix) {
        Optional<Long> result;
        if (input == null) {
            result = Optional.absent();
        } else {
            try {
                result = Optional.of(Long.parseLong(input, radix));
            } catch (NumberFormatException ignored) {
                result = Optional.absent();
            }
        }

        return result;
    }

    public static Optional<Float> parseFloat(@Nullable String input) {
        Optional<Float> result;
        if (input == null) {
            result = Optional.absent();
        } else {
            try {
                // Float.parseFloat trims surrounding whitespace and accepts forms such as "NaN",
                // "Infinity" and "1e3", all returned as present values.
                result = Optional.of(Float.parseFloat(input));
            } catch (NumberFormatException ignored) {
                result = Optional.absent();
            }
        }

        return result;
    }

    public static Optional<Double> parseDouble(@Nullable String input) {
        Optional<Double> result;
        if (input == null) {
            result = Optional.absent();
        } else {
            try {
                result = Optional.of(Double.parseDouble(input));
            } catch (NumberFormatException ignored) {
                result = Optional.absent();
            }
        }

        return result;
    }

    public static synchronized Optional<Date> parseDate(@Nullable String input) {
        Optional<Date> result;
        if (input == null) {
            result = Optional.absent();
        } else {
            try {
                //noinspection AssignmentOrReturnOfFieldWithMutableType
                result = Optional.of(DATE_FORMAT.parse(input));
            } catch (ParseException ignored) {
                result = Optional.absent();
            }
        }

        return result;
    }

    public static Optional<BigInteger> parseBigInteger(@Nullable String input) {
        Optional<BigInteger> result;
        if (input == null) {
            result = Optional.absent();
        } else {
            try {
                result = Optional.of(new BigInteger(input));
            } catch (NumberFormatException ignore) {
                result = Optional.absent();
            }
        }

        return result;
    }

    public static <T> Optional<T> parseJson(@NotNull Class<T> type, @Nullable String json){
        Optional<T> result;
        try{
            // A null or empty string is absent. Gson's syntax errors are RuntimeExceptions and
            // also end as absent. JSON text "null" makes Gson return null; Optional.of then throws
            // NullPointerException, which is caught here too.
            result = TextUtils.isEmpty(json) ? result = Optional.<T>absent()
                    : Optional.<T>of(new Gson().fromJson(json, type));
        }catch(RuntimeException e){
            result = Optional.absent();
        }
        return result;
    }


    /**
     * Takes a reflective Type, so generic targets such as a parameterized List can be parsed; the
     * result is cast to T unchecked.
     */
    public static <T> Optional<T> parseJson(@NotNull Type typeOfT,
                                            @Nullable final String json) {
        Optional<T> result;
        try {
            result = TextUtils.isEmpty(json) ? Optional.<T>absent() : Optional.<T>of(new Gson().<T>fromJson(json, typeOfT));
        } catch (RuntimeException e) {
            result = Optional.absent();
        }
        return result;
    }
}
