/*
 * Seven int constants with consecutive values in declaration order, 2131296256 to 2131296262;
 * javac inlines them, so callers must be recompiled after a change.
 */
package net.quaritor.mobicontrol.resources;

public final class Dimen {
    public static final int list_icon_size = 2131296256;

    public static final int sash_text_size = 2131296257;

    public static final int sash_offset = 2131296258;

    public static final int kickoff_padding = 2131296259;

    public static final int large_padding = 2131296260;

    public static final int medium_padding = 2131296261;

    public static final int small_padding = 2131296262;
}
