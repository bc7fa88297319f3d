package net.quaritor.mobicontrol.util;

/**
 * Helper class for packing two integers into one long and back.
 */
public final class PackedIntUtils {
    public static final long uintMask = 0xffffffffL;
    public static final int bitsPerInt = Integer.SIZE;

    private PackedIntUtils() {
    }

    /**
     * Packing two integers in to one long by concatenating their bits: |first|second|
     *
     * @param high - first integer (will lie on high bit)
     * @param low  - second integer (will lie on low bit)
     * @return - long containing given two integers packed into
     */
    public static long packInts(int high, int low) {
        // Masking stops sign extension; without it a negative low would set all 64 bits.
        // packInts(1, -1) gives 0x00000001FFFFFFFF.
        long result = (high & uintMask) << bitsPerInt;
        result |= (low & uintMask);

        return result;
    }

    public static int lowInt(long packedValue) {
        return (int) (packedValue & uintMask);
    }

    public static int highInt(long packedValue) {
        // The cast restores the sign, so for that value highInt gives 1 and lowInt gives -1.
        return (int) ((packedValue >> bitsPerInt) & uintMask);
    }

    /**
     * Quotes are removed before parsing, and anything unparsable gives 0.
     */
    public static int parseIntOrZero(final String value) {
        return SafeParsers.parseInteger(StringUtils.unquote(value)).or(0);
    }
}
