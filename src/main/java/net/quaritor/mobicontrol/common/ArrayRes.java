package net.quaritor.mobicontrol.common;

/** Array resource ids. */
public final class ArrayRes {
    public static int configurations = 0x7f0a0000;
    public static int sdCardActiveStates = 0x7f0a0001;
    public static int sdCardStates = 0x7f0a0002;
    public static int cm_options = 0x7f0a0003;
    public static int wifi_security_list = 0x7f0a0004;
    public static int ac_sort_list_entries = 0x7f0a0005;
    public static int ac_filter_list_entries = 0x7f0a0006;
    public static int cm_sort_list_entries = 0x7f0a0007;
    public static int cm_filter_list_entries = 0x7f0a0008;
}
