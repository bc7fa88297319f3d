/*
 * Static helper that writes a call count into a result buffer as one int.
 */
package net.quaritor.mobicontrol.datacollection.items;

import net.quaritor.crypto.WireBuffer;

/**
 * Writes a call count as the collectors' int result.
 */
public final class CallCountWriter {

    /**
     * No instances are made; use write.
     */
    private CallCountWriter() {
    }

    public static void write(final int count, final WireBuffer data) {
        data.writeInt(count);
    }
}
