/*
 * Adapts View.OnClickListener to PopupMenu: every clicked view is passed unchanged to
 * onMenuItemSelected, so the menu decides what to do.
 */
package net.quaritor.mobicontrol.ui.widget;

import android.view.View;

/**
 * Hands a click on a popup menu button to its menu.
 */
class PopupMenuItemClickListener implements View.OnClickListener {
    private final PopupMenu menu;

    PopupMenuItemClickListener(PopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        menu.onMenuItemSelected(view);
    }
}
