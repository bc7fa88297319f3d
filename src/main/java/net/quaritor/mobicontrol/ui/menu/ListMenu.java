/*
 * ListView that creates and owns its adapter and exposes methods to add items by title and icon
 * resource ids plus a fragment provider. Each add returns the item's position in the list.
 * updateBadges makes the rows bind again, so badge counts are read fresh.
 */
package net.quaritor.mobicontrol.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.ui.menu.badges.BadgeFormatter;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeProvider;

public final class ListMenu extends ListView {

    private final ListMenuAdapter adapter;

    public ListMenu(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new ListMenuAdapter(this);
        this.setAdapter(adapter);
    }

    public int addMenuItem(final int title, final int drawable, final FragmentProvider fragmentProvider) {
        // With no provider and no formatter, the adapter creates a plain item.
        return addMenuItem(title, drawable, fragmentProvider, null, null);
    }

    public int addMenuItem(final int title, final int drawable, final FragmentProvider fragmentProvider, final BadgeProvider badgeProvider,
            final BadgeFormatter badgeFormatter) {
        // A badged item is made only when both provider and formatter are non-null; if only one is
        // given, the result is a plain item.
        int menuItemNumber = adapter.addItem(title, drawable, fragmentProvider, Optional.fromNullable(badgeProvider), Optional.fromNullable(badgeFormatter));
        // Notifying makes the list draw the new row.
        adapter.notifyDataSetChanged();
        return menuItemNumber;
    }

    public void updateBadges() {
        adapter.updateBadges();
    }

    /**
     * The position must be in range, or the underlying list throws IndexOutOfBoundsException.
     */
    public ListMenuItem getItem(final int position){
        return adapter.getItem(position);
    }

}
