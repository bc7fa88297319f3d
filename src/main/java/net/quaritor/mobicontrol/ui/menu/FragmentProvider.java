/*
 * A factory that returns the Fragment a menu entry shows.
 */
package net.quaritor.mobicontrol.ui.menu;

import android.support.v4.app.Fragment;

/**
 * Makes the screen that a menu entry opens.
 */
public interface FragmentProvider {
    Fragment createFragment();
}
