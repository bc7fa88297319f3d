/*
 * Holds three literal int ids in mutable public static fields rather than reading them from R.
 */
package net.quaritor.mobiscan.ui;

public final class Menus {
	public static int tabs_menu = 2131623938;
	public static int kiosk_menu = 2131623937;
	public static int event_log_menu = 2131623936;
}
