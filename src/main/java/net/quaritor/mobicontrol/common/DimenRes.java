package net.quaritor.mobicontrol.common;

/** Dimension resource ids. */
public final class DimenRes {
    public static int list_icon_size = 0x7f090000;
    public static int sash_text_size = 0x7f090001;
    public static int sash_offset = 0x7f090002;
    public static int kickoff_padding = 0x7f090003;
    public static int large_padding = 0x7f090004;
    public static int medium_padding = 0x7f090005;
    public static int small_padding = 0x7f090006;
}
