/*
 * Lists int constants, most of them single bits from 16 up to 2^30, so they can be combined with
 * bitwise OR. One name ending in _B repeats 134217728.
 */
package net.quaritor;

public final class IntentFlags {
    public static final int VALUE_0 = 0;
    public static final int VALUE_16 = 16;
    public static final int VALUE_32 = 32;
    public static final int VALUE_256 = 256;
    public static final int VALUE_4096 = 4096;
    public static final int VALUE_65536 = 65536;
    public static final int VALUE_131072 = 131072;
    /**
     * Not a single bit: 3145731 is 0x300003, bits 0, 1, 20 and 21 together.
     */
    public static final int VALUE_3145731 = 3145731;
    public static final int VALUE_4194304 = 4194304;
    public static final int VALUE_8388608 = 8388608;
    public static final int VALUE_16777216 = 16777216;
    public static final int VALUE_33554432 = 33554432;
    public static final int VALUE_67108864 = 67108864;
    /**
     * Equals the OR of the five single bits VALUE_4194304 through VALUE_67108864: 4194304 +
     * 8388608 + 16777216 + 33554432 + 67108864 = 130023424.
     */
    public static final int VALUE_130023424 = 130023424;
    public static final int VALUE_134217728 = 134217728;
    /**
     * Same value as VALUE_134217728, so either name tests the same bit.
     */
    public static final int VALUE_134217728_B = 134217728;
    public static final int VALUE_1073741824 = 1073741824;

    private IntentFlags() {
    }
}
