/*
 * Stores named parameters in a LinkedHashMap, so iteration and serialized output follow insertion
 * order, and converts between that map and "key=value;key=value" text. parse fills the map from
 * text, storing each value as an Integer when it parses as one and as a String otherwise.
 * serialize and toString write it back, quoting String values with the instance's quote and
 * writing Booleans as 1 or 0. The typed getters coerce whatever object is stored. Numbers are
 * narrowed and characters give their code. Strings are parsed as a long, with 0 for text that does
 * not parse, then cast. toPairs is built on serialize's output.
 */
package net.quaritor.mobicontrol.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class for managing name=value pairs.
 */
public class ParameterMap {
    public static final char quoteChar = '"';

    private static final String quoteString = "\"";
    private static final String pairSeparator = ";";
    private static final String keyValueSeparator = "=";
    private static final String backtickQuote = "`";

    private final Map<String, Object> values;
    /**
     * Used only when serializing String values; parse strips double quotes and backticks whatever
     * this is set to.
     */
    private final String quote;

    public ParameterMap() {
        values = new LinkedHashMap<String, Object>();
        quote = quoteString;
    }

    public ParameterMap(char quote) {
        values = new LinkedHashMap<String, Object>();
        this.quote = String.valueOf(quote);
    }

    public ParameterMap(String contents) {
        values = new LinkedHashMap<String, Object>();
        quote = quoteString;
        parse(contents);
    }

    public ParameterMap(String contents, char quote) {
        values = new LinkedHashMap<String, Object>();
        this.quote = String.valueOf(quote);
        parse(contents);
    }

    public ParameterMap(List<MappingEntry> list) {
        this();
        final Iterator<MappingEntry> iterator = list.iterator();
        while (iterator.hasNext()) {
            final MappingEntry nextPair = iterator.next();
            // Goes through putString, so its null filter applies to every list entry; the quote
            // stays the default double quote.
            putString(nextPair.getKey(), nextPair.getValue());
        }
    }

    public void clear() {
        values.clear();
    }

    public int size() {
        return values.size();
    }

    // Same as size()
    public int count() {
        return values.size();
    }

    /**
     * Returns the backing map itself, so changes made through it change this object; putAll and
     * copyFrom read other maps this way.
     */
    public Map<String, Object> getEntries() {
        return values;
    }

    public Object remove(final String key) {
        return values.remove(key);
    }

    public void put(final String key, final Object value) {
        values.put(key, value);
    }

    public Object get(final String key) {
        return values.get(key);
    }

    public void putString(final String key, final String value) {
        // Note: a null key or value is ignored
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    /**
     * perform a case insensitive search for <code>key</code> and returns the value as a String
     */
    @Nullable
    public String getStringIgnoreCase(final String key) {
        String result = null;
        for (final String myKey : values.keySet()) {
            // when we find match, break out here
            if (myKey.compareToIgnoreCase(key) == 0) {
                result = getStringValue(myKey);
                break;
            }
        }
        return result;
    }

    /**
     * convert the stored value to String. Will handle null, and cast to String
     */
    @Nullable
    public String getStringValue(final String key) {
        String result = null;
        final Object value = values.get(key);
        if (value instanceof String) {
            result = (String) value;
        } else if (value != null) {
            result = value.toString();
        }
        return result;
    }

    public void putShort(final String key, final short value) {
        values.put(key, value);
    }

    @Nullable
    public Short getShort(final String key) {
        Short result = null;

        final Object value = values.get(key);
        if (value != null) {
            if (value instanceof Number) {
                result = ((Number) value).shortValue();
            } else if (value instanceof Character) {
                result = (short) ((Character) value).charValue();
            } else if (value instanceof String) {
                // The string goes through the long parser and is then narrowed: "70000" gives
                // 4464, and text that does not parse gives 0.
                result = (short) parseLong((String) value);
            }
        }

        return result;
    }

    public void putInt(final String key, final int value) {
        values.put(key, value);
    }

    @Nullable
    public Integer getInteger(final String key) {
        // Unlike the other getters, this one and getIntOrDefault check that the key is non-empty
        // before the lookup.
        Preconditions.checkNotEmpty(key, "key parameter can't be null or empty.");

        Integer result = null;
        final Object value = values.get(key);
        if (value != null) {
            if (value instanceof Number) {
                result = ((Number) value).intValue();
            } else if (value instanceof Character) {
                result = (int) ((Character) value).charValue();
            } else if (value instanceof String) {
                // Narrowing keeps the low 32 bits: "5000000000" gives 705032704.
                result = (int) parseLong((String) value);
            }
        }

        return result;
    }

    public int getIntOrDefault(final String key, final int defaultValue) {
        Preconditions.checkNotEmpty(key, "key parameter can't be null or empty.");
        final Integer value = getInteger(key);
        return (value != null) ? value : defaultValue;
    }

    public void putLong(final String key, final long value) {
        values.put(key, value);
    }

    @Nullable
    public Long getLong(final String key) {
        Long result = null;

        final Object value = values.get(key);
        if (value != null) {
            if (value instanceof Number) {
                result = ((Number) value).longValue();
            } else if (value instanceof Character) {
                result = (long) ((Character) value).charValue();
            } else if (value instanceof String) {
                result = parseLong((String) value);
            }
        }

        return result;
    }

    @NotNull
    public Long getLongOrDefault(final String key, final long defaultValue) {
        final Long value = getLong(key);
        return (value != null) ? value : defaultValue;
    }

    @Nullable
    public Byte getByte(final String key) {
        Byte result = null;

        final Object value = values.get(key);
        if (value != null) {
            if (value instanceof Number) {
                result = ((Number) value).byteValue();
            } else if (value instanceof Character) {
                result = (byte) ((Character) value).charValue();
            } else if (value instanceof String) {
                // Keeps the low 8 bits only: "300" gives 44.
                result = (byte) parseLong((String) value);
            }
        }

        return result;
    }

    public void putChar(final String key, final char value) {
        values.put(key, value);
    }

    @Nullable
    public Character getCharacter(final String key) {
        Character result = null;
        final Object value = values.get(key);
        if (value != null) {
            // No conversion here: a String or number stored under the key gives null.
            if (value instanceof Character) {
                result = (Character) value;
            }
        }

        return result;
    }

    public void putBoolean(final String key, final boolean value) {
        values.put(key, value);
    }

    @Nullable
    public Boolean getBoolean(final String key) {
        Boolean result = null;
        final Object value = values.get(key);
        if (value != null) {
            if (value instanceof Boolean) {
                result = (Boolean) value;
            } else if (value instanceof Number) {
                // Fractional numbers are truncated first, so 0.5 counts as false.
                result = ((Number) value).intValue() != 0;
            } else if (value instanceof Character) {
                result = ((Character) value).charValue() != 0;
            } else if (value instanceof String) {
                // Only numeric text counts: "1" or "-2" give true, while "0" and words such as
                // "true" parse to 0 and give false.
                result = parseLong((String) value) != 0;
            }
        }

        return result;
    }

    public boolean getBooleanOrDefault(final String key, final boolean defaultValue) {
        final Boolean value = getBoolean(key);
        return (value != null) ? value : defaultValue;
    }

    public void parse(final String contents) {
        // Parsing replaces the whole contents rather than merging into them.
        clear();
        final String[] items = new DelimitedTokenizer(contents, pairSeparator).splitTokens(false);
        for (final String item : items) {
            // Limit 2 keeps any later '=' in the value: "a=b=c" gives key "a" and value "b=c".
            final String[] pair = item.split(keyValueSeparator, 2);
            final String itemKey = pair[0];
            String itemValue = pair[1];
            // backtick ` symbol is also accepted as a quote symbol
            if (itemValue.startsWith(backtickQuote) && itemValue.endsWith(backtickQuote) && itemValue.length() > 2) {
                itemValue = itemValue.substring(1, itemValue.length() - 1);
            }
            if (itemValue.startsWith(quoteString) && itemValue.endsWith(quoteString) && itemValue.length() > 2) {
                itemValue = itemValue.substring(1, itemValue.length() - 1);
            }
            // Empty keys are dropped here, so only put or putString can store one.
            if (!TextUtils.isEmpty(itemKey)) {
                // A value that parseInteger accepts becomes an Integer even if it was quoted, so
                // k="42" is stored as 42 and serialized back as k=42 without quotes.
                final Optional<Integer> parsed = SafeParsers.parseInteger(itemValue);
                if (parsed.isPresent()) {
                    putInt(itemKey, parsed.get());
                } else {
                    putString(itemKey, itemValue);
                }
            }
        }
    }

    public String serialize() {
        return serializeWith(pairSeparator);
    }

    public String serializeWith(final String separator) {
        final StringBuilder result = new StringBuilder();
        for (final Map.Entry<String, Object> item : values.entrySet()) {
            final Object value = item.getValue();
            final String key = item.getKey();
            // An empty-key entry is written as its bare value with no '='.
            if (key.length() == 0) {
                result.append(value.toString());
            } else {
                result.append(key).append(keyValueSeparator);
                if (value instanceof String) {
                    // String values are wrapped in this instance's quote exactly as stored.
                    result.append(quote).append(value).append(quote);
                } else if (value instanceof Boolean) {
                    // Booleans become 1 or 0. After parse these are Integers, which getBoolean
                    // turns back into true or false.
                    result.append(((Boolean) value).booleanValue() ? '1' : '0');
                } else {
                    result.append(value);
                }
            }
            // A separator follows every entry, the last one included: a=1 and b="x" give
            // a=1;b="x";.
            result.append(separator);
        }

        return result.toString();
    }

    @Override
    public String toString() {
        return serialize();
    }

    public void putAll(final ParameterMap entries) {
        // Existing keys are overwritten in place and keep their position, while new keys are
        // appended. Value references are shared between both maps.
        values.putAll(entries.getEntries());
    }

    public String toCompactString() {
        final StringBuilder result = new StringBuilder();

        for (final Map.Entry<String, Object> entry : getEntries().entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            result.append(key).append(':');
            if (value instanceof String) {
                result.append((String) value);
            } else {
                // Writes key:value| for each entry with no quoting, so a="x" and b=2 give
                // "a:x|b:2|". Every non-String value is read through an Integer cast.
                result.append(String.valueOf((Integer) value));
            }
            result.append('|');
        }

        return result.toString();
    }

    public void copyFrom(final ParameterMap other) {
        final Map<String, Object> entries = other.getEntries();
        for (final Map.Entry<String, Object> entry : entries.entrySet()) {
            // Goes entry by entry through put, with the same effect as putAll.
            put(entry.getKey(), entry.getValue());
        }
    }

    public List<MappingEntry> toPairs() {
        final List<MappingEntry> pairs = new ArrayList<MappingEntry>();
        // Works from the serialized text, so String values keep their quote characters: b="x"
        // yields key b and a value that still has its quotes.
        final String entries = toString();
        final List<String> pairsArray = StringUtils.split(entries, ";");
        for (final String s : pairsArray) {
            final String trimmed = s.trim();
            // lastIndexOf splits at the final '='. A piece without one, such as an empty-key
            // entry, is logged and skipped.
            final int index = trimmed.lastIndexOf('=');

            if (index == -1) {
                Log.d("soti", String.format("Index out of bounds: for [%s] ", s));
                continue;
            }

            final String key = trimmed.substring(0, index);
            final String value = trimmed.substring(index + 1, trimmed.length());

            pairs.add(new MappingEntry(key, value));
        }

        return pairs;
    }

    /**
     * Attempts to parse long number, returns zero if failed.
     */
    private static long parseLong(final String value) {
        return SafeParsers.parseLong(value).or(0L);
    }
}
