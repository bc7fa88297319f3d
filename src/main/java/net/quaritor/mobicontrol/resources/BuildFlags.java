/*
 * One constant, enabled, fixed at true and inlined into readers at compile time.
 */
package net.quaritor.mobicontrol.resources;

public final class BuildFlags {
    public static final boolean enabled = true;
}
