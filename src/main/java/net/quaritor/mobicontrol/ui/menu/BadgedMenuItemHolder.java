/*
 * A menu row holder that also keeps the badge TextView, so the count is set without another view
 * lookup.
 */
package net.quaritor.mobicontrol.ui.menu;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A menu row's views plus its count badge.
 */
public class BadgedMenuItemHolder extends MenuItemHolder {

    private final TextView badge;

    public BadgedMenuItemHolder(TextView title, ImageView icon, TextView badge) {
        super(title, icon);
        this.badge = badge;
    }

    public TextView getBadge() {
        return badge;
    }
}
