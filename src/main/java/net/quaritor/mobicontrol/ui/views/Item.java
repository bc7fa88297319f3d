/*
 * Abstract base for list screen rows: keeps a fixed title, given at construction, and leaves
 * building the row's view to each subclass's inflate.
 */
package net.quaritor.mobicontrol.ui.views;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A row of a list screen (device details, support): a title and the view that shows it.
 */
public abstract class Item {

    private final String title;

    protected Item(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Builds the row's view.
     */
    public abstract View inflate(LayoutInflater inflater);
}
