/*
 * Holds three compile-time int identifiers with consecutive values 2131034112 through 2131034114.
 */
package net.quaritor.mobicontrol.resources;

public final class XmlIds {
    public static final int device_admin = 2131034112;
    public static final int list_menu = 2131034113;
    public static final int method = 2131034114;
}
