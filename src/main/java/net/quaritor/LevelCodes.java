/*
 * Holds integer codes 0, 1 and 2 in a class that cannot be instantiated.
 */
package net.quaritor;

public final class LevelCodes {
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;

    private LevelCodes() {
    }
}
