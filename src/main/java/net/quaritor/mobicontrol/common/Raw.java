/*
 * Holds three int identifiers, 2131099648 to 2131099650 in name order, as public static non-final
 * fields.
 */
package net.quaritor.mobicontrol.common;

public final class Raw {
	public static int beep = 2131099648;
	public static int buzz = 2131099649;
	public static int soti_keystore = 2131099650;
}
