/*
 * Holds codes 0 to 2; FileHandle.openOutputStream overwrites for VALUE_0 and appends for any other
 * value.
 */
package net.quaritor;

public final class ModeCodes {
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;

    private ModeCodes() {
    }
}
