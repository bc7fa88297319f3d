/*
 * Holds fixed integer identifiers for three menus as public static constants.
 */
package net.quaritor.mobicontrol.resources;

public final class MenuIds {
    public static final int event_log_menu = 2131623936;
    public static final int kiosk_menu = 2131623937;
    public static final int tabs_menu = 2131623938;
}
