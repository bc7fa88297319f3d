/*
 * Holds the immutable name and value of one custom data entry; toString joins them, so name "site"
 * with value "A" prints site=A.
 */
package net.quaritor.mobicontrol.customdata;

import org.jetbrains.annotations.NotNull;

/**
 * One named custom data value of the device.
 */
public class CustomData {
    private final String name;
    private final String value;

    public CustomData(@NotNull final String name, @NotNull final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
