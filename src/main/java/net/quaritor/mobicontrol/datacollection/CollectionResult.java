/*
 * Pairs the kind of data a collector produced with the buffer that holds it; TrafficCollector, for
 * example, returns the monitor's usage as a buffer result.
 */
package net.quaritor.mobicontrol.datacollection;

import net.quaritor.crypto.WireBuffer;

import org.jetbrains.annotations.NotNull;

/**
 * What one run of a collector produced.
 */
public class CollectionResult {
    private final CollectionType type;
    private final WireBuffer data;

    public CollectionResult(@NotNull final CollectionType type, @NotNull final WireBuffer data) {
        this.type = type;
        this.data = data;
    }

    public CollectionType getType() {
        return type;
    }

    public WireBuffer getData() {
        return data;
    }
}
