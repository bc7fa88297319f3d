/*
 * Holds one public compile-time boolean flag, set to true.
 */
package net.quaritor.mobicontrol.flags;

public final class FeatureFlags {

    public static final boolean ENABLED = true;

}
