/*
 * Static helpers for raw byte arrays: reading unsigned 16- and 32-bit values in either byte order,
 * formatting bytes as upper-case hex with or without separators, and copying arrays.
 */
package net.quaritor.mobicontrol.util;

import com.google.common.primitives.Bytes;

public final class ByteUtils {
    public static final int SHORT_BITS = 16;
    public static final int INT_TOP_SHIFT = 24;
    private static final int BYTE_BITS = 8;
    private static final int BYTE_MASK = 0xFF;
    private static final int SHORT_MASK = 0xFFFF;
    private static final long INT_MASK = 0xFFFFFFFFL;

    private ByteUtils() {
    }

    public static int readUnsignedShort(byte[] buffer, int offset, boolean fmsb) {
        int byte1 = buffer[offset] & BYTE_MASK;
        int byte0 = buffer[offset + 1] & BYTE_MASK;

        // When fmsb is true, the first byte is the most significant. For example, bytes 0x12, 0x34
        // give 0x1234 with fmsb true and 0x3412 with fmsb false. offset + 1 must be inside the
        // buffer.
        return fmsb ? ((byte1 << BYTE_BITS) | byte0) & SHORT_MASK : ((byte0 << BYTE_BITS) | byte1) & SHORT_MASK;
    }

    public static long readUnsignedInt(byte[] buffer, int offset, boolean fmsb) {
        int byte3 = buffer[offset] & BYTE_MASK;
        int byte2 = buffer[offset + 1] & BYTE_MASK;
        int byte1 = buffer[offset + 2] & BYTE_MASK;
        int byte0 = buffer[offset + 3] & BYTE_MASK;

        // The int result is widened to long and masked, which drops the sign: four 0xFF bytes give
        // 4294967295 instead of -1.
        return fmsb ? ((byte3 << 24) | (byte2 << 16) | (byte1 << 8) | byte0) & INT_MASK : ((byte0 << 24) | (byte1 << 16) | (byte2 << 8) | byte3) & INT_MASK;
    }

    public static String toHexWithSeparator( byte[] input, char sepChar,final int step )
    {
        StringBuilder sb = new StringBuilder( input.length * 2 );

        int counter = step;
        boolean isFirstElement = true;

        for ( byte b : input )
        {
            String byteInHex = String.format( "%02X", b & 0xFF );

            if ( isFirstElement )
            {
                sb.append( byteInHex );

                isFirstElement = false;
            }
            else
            {
                // A separator is written before every step-th byte after the first. For example,
                // step 2 on bytes 01 02 03 04 with ':' gives 0102:0304, and step 1 puts a
                // separator between every pair of bytes.
                --counter;
                if ( counter == 0 )
                {
                    counter = step;
                    sb.append( sepChar );
                }

                sb.append( byteInHex );
            }
        }

        return sb.toString();
    }

    public static String toHexString(byte[] array) {
        StringBuilder str = new StringBuilder();
        for (byte b : array) {
            String formatted = String.format("%02X", b).toUpperCase();
            str.append(formatted);
        }

        return str.toString();
    }

    public static byte[] copyOf(byte[] array) {
        byte[] destination = new byte[array.length];
        System.arraycopy(array, 0, destination, 0, destination.length);

        return destination;
    }

    public static byte[] emptyBytes() {
        // Bytes.concat with no arguments returns a new zero-length array; with one argument, as
        // below, it returns a new copy.
        return Bytes.concat();
    }

    public static byte[] copyBytes(final byte[] bytes) {
        return Bytes.concat(bytes);
    }
}
