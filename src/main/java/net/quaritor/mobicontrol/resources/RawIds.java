/*
 * Holds three compile-time int identifiers with consecutive values 2131099648 through 2131099650.
 */
package net.quaritor.mobicontrol.resources;

public final class RawIds {
    public static final int beep = 2131099648;
    public static final int buzz = 2131099649;
    public static final int soti_keystore = 2131099650;
}
