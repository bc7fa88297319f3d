/*
 * Three static integer ids, set once by the static initializer at class load.
 */
package net.quaritor.mobiscan.ui;

public final class Ids2 {
	public static int device_admin;
	public static int list_menu;
	public static int method;

	public Ids2() {
	}
	
	static {
		device_admin = 2131034112;
		list_menu = 2131034113;
		method = 2131034114;
	}
}
