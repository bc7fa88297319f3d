package net.quaritor.mobicontrol.util;

import com.google.common.primitives.Bytes;

/**
 * Byte array helpers.
 */
public final class ByteUtils2 {

    private ByteUtils2() {
    }

    public static byte[] emptyBytes() {
        // Concatenating no arrays gives a new zero-length array.
        return Bytes.concat();
    }

    public static byte[] copyBytes(final byte[] bytes) {
        // Returns a new array, so changes to the copy leave the input untouched.
        return Bytes.concat(bytes);
    }
}
