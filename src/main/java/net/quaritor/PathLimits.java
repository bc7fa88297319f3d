/*
 * Holds one integer limit written in hex, where 0x104 equals 260.
 */
package net.quaritor;

public final class PathLimits {
    public static final int VALUE_260 = 0x104;

    private PathLimits() {
    }
}
