/*
 * Holds four compile-time int identifiers whose values fill the contiguous block 2131492864 to
 * 2131492867.
 */
package net.quaritor.mobicontrol.resources;

public final class PluralIds {
    public static final int actions_pending = 2131492867;
    public static final int cm_cleared_cache = 2131492866;
    public static final int cm_files_in_folder = 2131492865;
    public static final int cm_new_files_in_folder = 2131492864;
}
