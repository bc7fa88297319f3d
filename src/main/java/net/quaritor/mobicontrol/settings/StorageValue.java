/*
 * Wraps one stored setting as a nullable string. Factories encode typed values into that string,
 * and getters decode it back as Optional results. Integers, longs and booleans are stored as
 * decimal text, dates as epoch milliseconds, and objects as Gson JSON. Decoding is delegated to
 * SafeParsers.
 */
package net.quaritor.mobicontrol.settings;

import com.google.common.base.Optional;
import com.google.gson.Gson;

import java.util.Date;

import net.quaritor.mobicontrol.util.SafeParsers;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StorageValue {

    /**
     * Shared instance holding null, for which isNull is true and getString returns absent.
     */
    private static final StorageValue EMPTY = new StorageValue(null);
    private final String value;

    StorageValue(@Nullable String value) {
        this.value = value;
    }

    public static StorageValue empty() {
        return EMPTY;
    }

    public static StorageValue ofString(@Nullable String value) {
        return new StorageValue(value);
    }

    public static StorageValue ofBoolean(boolean value) {
        // Booleans are stored as "1" or "0" so that getBoolean can read them back through
        // getInteger.
        return ofInt(value ? 1 : 0);
    }

    public static StorageValue ofLong(long value) {
        return new StorageValue(String.valueOf(value));
    }

    public static StorageValue ofInt(int value) {
        return new StorageValue(String.valueOf(value));
    }

    public static StorageValue ofDate(Date value) {
        // Stores milliseconds since the epoch as decimal text, so a Date 1500 ms after the epoch
        // becomes "1500".
        return new StorageValue(String.valueOf(value.getTime()));
    }

    public static <T> StorageValue ofJson(T value) {
        // Creates a new Gson on each call, using its default configuration.
        Gson gson = new Gson();
        return new StorageValue(gson.toJson(value));
    }

    @NotNull
    public Optional<String> getString() {
        return Optional.fromNullable(value);
    }

    @NotNull
    public Optional<Integer> getInteger() {
        return SafeParsers.parseInteger(value);
    }

    @NotNull
    public Optional<Boolean> getBoolean() {
        Optional<Integer> bit = getInteger();
        // Any nonzero integer reads as true, so "1" and "7" are both true and "0" is false. When
        // getInteger is absent, the result is absent too.
        return bit.isPresent() ? Optional.of(bit.get() != 0) : Optional.<Boolean>absent();
    }

    @NotNull
    public Optional<Long> getLong() {
        return SafeParsers.parseLong(value);
    }

    @NotNull
    public Optional<Float> getFloat() {
        return SafeParsers.parseFloat(value);
    }

    @NotNull
    public Optional<Date> getDate() {
        return SafeParsers.parseDate(value);
    }

    @NotNull
    public <T> Optional<T> getAs(Class<T> paramClass) {
        return SafeParsers.parseJson(paramClass, value);
    }

    public boolean isNull() {
        return value == null;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("StorageValue");
        sb.append("{value='").append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StorageValue value1 = (StorageValue) o;

        // Equality depends only on the stored string, and two null values are equal.
        if (value != null ? !value.equals(value1.value) : value1.value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }
}
