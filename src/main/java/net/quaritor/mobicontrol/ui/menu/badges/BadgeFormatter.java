/*
 * Maps a count to badge text: 100 becomes "99+", 99 stays "99", and negative counts print
 * unchanged.
 */
package net.quaritor.mobicontrol.ui.menu.badges;

/**
 * Turns a badge count into its text; counts above {@link #MAX_SHOWN} show as "99+".
 */
public class BadgeFormatter {

    static final int MAX_SHOWN = 99;

    public String formatBadgeValue(int count) {
        return count > MAX_SHOWN ? MAX_SHOWN + "+" : String.valueOf(count);
    }
}
