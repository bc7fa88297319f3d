/*
 * Immutable pair; getGuid returns the same string as getValue, and getId parses the key, so all
 * getters read the two stored strings.
 */
package net.quaritor.mobicontrol.util;

/**
 * One key=value pair of a ParameterMap. For the APN mappings the key is the decimal MDM id and the
 * value the APN's GUID, which getId and getGuid read.
 */
public class MappingEntry {
    private final String key;
    private final String value;

    public MappingEntry(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The key as a number; a key that is not a decimal number throws NumberFormatException.
     */
    public Long getId() {
        // Parsed on every call. Example: the key "42" gives 42, while "4.2" throws.
        return Long.valueOf(key);
    }

    public String getGuid() {
        return value;
    }
}
