package net.quaritor.mobicontrol.ui.menu.badges;

import net.quaritor.mobicontrol.ui.NewItemCounter;

/**
 * The count a menu entry's badge shows.
 */
public interface BadgeProvider extends NewItemCounter {
}
