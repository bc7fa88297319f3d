/*
 * A view holder for a menu row. It keeps the title and icon views so a row can be filled again
 * without repeating findViewById.
 */
package net.quaritor.mobicontrol.ui.menu;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The looked-up views of one menu row, kept as the row's tag.
 */
public class MenuItemHolder {

    private final TextView title;
    private final ImageView icon;

    public MenuItemHolder(TextView title, ImageView icon) {
        this.title = title;
        this.icon = icon;
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getIcon() {
        return icon;
    }
}
