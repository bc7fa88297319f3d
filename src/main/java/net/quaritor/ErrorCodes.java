/*
 * Lists integer error codes as public constants, ranging from -1 up to 1223, plus one negative
 * value written in hex.
 */
package net.quaritor;

public final class ErrorCodes {
    public static final int VALUE_0 = 0;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_5 = 5;
    public static final int VALUE_12 = 12;
    public static final int VALUE_13 = 13;
    public static final int VALUE_18 = 18;
    public static final int VALUE_22 = 22;
    public static final int VALUE_24 = 24;
    public static final int VALUE_32 = 32;
    public static final int VALUE_38 = 38;
    public static final int VALUE_39 = 39;
    public static final int VALUE_50 = 50;
    public static final int VALUE_80 = 80;
    public static final int VALUE_87 = 87;
    public static final int VALUE_112 = 112;
    public static final int VALUE_123 = 123;
    public static final int VALUE_145 = 145;
    public static final int VALUE_161 = 161;
    public static final int VALUE_183 = 183;
    public static final int VALUE_258 = 258;
    public static final int VALUE_267 = 267;
    public static final int VALUE_1223 = 1223;
    public static final int VALUE_NEG_1 = -1;
    /**
     * Same value as VALUE_0, so a comparison against either name matches the same code.
     */
    public static final int VALUE_0_B = 0;
    /**
     * As an unsigned number the hex literal exceeds Integer.MAX_VALUE, so as a Java int it wraps
     * to -2147467259, the value the name carries.
     */
    public static final int VALUE_NEG_2147467259 = 0x80004005;
}
