/*
 * Groups six fixed integer constants; two differently named fields share the value 1, and the
 * private constructor prevents instances.
 */
package net.quaritor;

public final class BuildInfo {
    public static final int VALUE_2014 = 2014;
    public static final int VALUE_1_B = 1;
    public static final int VALUE_1_C = 1;
    public static final int VALUE_18556 = 18556;
    public static final int VALUE_12 = 12;
    public static final int VALUE_0 = 0;

    private BuildInfo() {
    }
}
