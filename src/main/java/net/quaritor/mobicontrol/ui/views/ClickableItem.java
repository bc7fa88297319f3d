/*
 * Extends Item with a Fragment to display when the row is chosen; each subclass supplies it.
 */
package net.quaritor.mobicontrol.ui.views;

import android.support.v4.app.Fragment;

/**
 * A row that opens a screen when picked.
 */
public abstract class ClickableItem extends Item {

    protected ClickableItem(String title) {
        super(title);
    }

    public abstract Fragment getFragment();
}
