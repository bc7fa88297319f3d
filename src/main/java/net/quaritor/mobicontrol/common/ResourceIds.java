package net.quaritor.mobicontrol.common;

/**
 * Resource IDs.
 */
public final class ResourceIds {

    /**
     * Not final, so these are read at run time rather than inlined as constants.
     */
    public static int device_admin = 2131034112;

    public static int list_menu = 2131034113;

    public static int method = 2131034114;
}
