/*
 * Nine int constants with consecutive values in declaration order, from configurations at
 * 2131361792 to cm_filter_list_entries at 2131361800; javac inlines each into its readers.
 */
package net.quaritor.mobicontrol.resources;

public final class Id {
    public static final int configurations = 2131361792;
    public static final int sdCardActiveStates = 2131361793;
    public static final int sdCardStates = 2131361794;
    public static final int cm_options = 2131361795;
    public static final int wifi_security_list = 2131361796;
    public static final int ac_sort_list_entries = 2131361797;
    public static final int ac_filter_list_entries = 2131361798;
    public static final int cm_sort_list_entries = 2131361799;
    public static final int cm_filter_list_entries = 2131361800;
}
