/*
 * Copies three R.raw resource ids into mutable public static int fields.
 */
package net.quaritor.mobiscan.ui;

public final class RawResources {
	public static int soti_keystore = R.raw.soti_keystore;
	public static int beep = R.raw.beep;
	public static int buzz = R.raw.buzz;
}
