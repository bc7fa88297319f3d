/*
 * Reverses the byte order of ints. Because isLittleEndian always reports true, toBigEndian always
 * swaps.
 */
package net.quaritor.mobicontrol.util;

/**
 * Utility to help with endianness conversion
 */
public final class EndianUtils {

    public static final int BYTE_MASK = 0xFF;

    public static final int SHIFT_24 = 24;
    public static final int SHIFT_16 = 16;
    public static final int SHIFT_8 = 8;

    private EndianUtils() {
    }

    // Always treated as little-endian.
    public static boolean isLittleEndian() {
        return true;
    }

    public static boolean isBigEndian() {
        return !isLittleEndian();
    }

    public static int toBigEndian(final int value) {
        return isBigEndian() ? value : swapBytes(value);
    }

    public static int swapBytes(final int value) {
        // Each byte is masked after shifting so sign extension cannot leak in: 0x11223344 becomes
        // 0x44332211, and 0xFF000000 becomes 0x000000FF.
        return ((value >> SHIFT_24) & BYTE_MASK) |
                ((value >> SHIFT_16) & BYTE_MASK) << SHIFT_8 |
                ((value >> SHIFT_8) & BYTE_MASK) << SHIFT_16 |
                ((value & BYTE_MASK) << SHIFT_24);
    }
}
