/*
 * Holds two integer states, 0 and 1, in a class that cannot be instantiated.
 */
package net.quaritor;

public final class ToggleStates {
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;

    private ToggleStates() {
    }
}
