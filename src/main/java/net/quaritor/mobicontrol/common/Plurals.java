/*
 * Holds four int identifiers as public static non-final fields; in name order their values fall
 * from 2131492867 to 2131492864.
 */
package net.quaritor.mobicontrol.common;

public final class Plurals {
	public static int actions_pending = 2131492867;
	public static int cm_cleared_cache = 2131492866;
	public static int cm_files_in_folder = 2131492865;
	public static int cm_new_files_in_folder = 2131492864;
}
