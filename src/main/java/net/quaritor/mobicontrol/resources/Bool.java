/*
 * Holds one constant, isTablet, an int inlined into readers by javac.
 */
package net.quaritor.mobicontrol.resources;

public final class Bool {
    public static final int isTablet = 2131427328;
}
