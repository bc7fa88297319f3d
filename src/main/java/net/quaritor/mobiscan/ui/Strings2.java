/*
 * Holds four literal int ids in mutable public static fields; none of them is read from R.
 */
package net.quaritor.mobiscan.ui;

public final class Strings2 {
	public static int cm_files_in_folder = 2131492865;
	public static int cm_new_files_in_folder = 2131492864;
	public static int cm_cleared_cache = 2131492866;
	public static int actions_pending = 2131492867;
}
