/*
 * Holds three int identifiers, 2131623936 to 2131623938 in name order, as public static non-final
 * fields.
 */
package net.quaritor.mobicontrol.common;

public final class Menu {
	public static int event_log_menu = 2131623936;
	public static int kiosk_menu = 2131623937;
	public static int tabs_menu = 2131623938;
}
