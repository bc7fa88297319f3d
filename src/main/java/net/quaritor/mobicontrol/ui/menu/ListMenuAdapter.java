/*
 * Adapter that keeps menu items in insertion order and uses each position as both index and id.
 * getView reuses the recycled view only when the item accepts it; otherwise the item inflates a
 * new one. The item then binds its values through the holder stored as the view's tag. The
 * ListMenu passed in supplies the context used for inflating.
 */
package net.quaritor.mobicontrol.ui.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.ui.menu.badges.BadgeFormatter;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeProvider;

class ListMenuAdapter extends BaseAdapter {

    private final ListMenu listMenu;
    private final List<ListMenuItem> items = new ArrayList<ListMenuItem>();

    ListMenuAdapter(final ListMenu listMenu){
        this.listMenu = listMenu;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListMenuItem getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions work as ids because this class only ever appends items.
        return position;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View menuItemView = view;
        // A null view (nothing to recycle) is never accepted, so a fresh view is inflated for the
        // item.
        if (!getItem(position).isExpectedView(view)) {
            menuItemView = getItem(position).createView(listMenu.getContext());
        }

        // The tag holds the holder that createView attached, so binding never has to look up child
        // views.
        getItem(position).setViewValues((MenuItemHolder) menuItemView.getTag());
        return menuItemView;
    }

    final int addItem(final int title, final int drawable, final FragmentProvider fragmentProvider, final Optional<BadgeProvider> badgeProvider,
            final Optional<BadgeFormatter> badgeFormatter) {
        ListMenuItem newItem;
        if (badgeProvider.isPresent() && badgeFormatter.isPresent()) {
            newItem = new BadgedMenuItem(title, drawable, fragmentProvider, badgeFormatter.get(), badgeProvider.get());
        } else {
            newItem = new ListMenuItem(title, drawable, fragmentProvider);
        }
        items.add(newItem);
        // Each call adds a newly created object, so indexOf finds it at the end; the third add
        // returns 2.
        return items.indexOf(newItem);
    }

    public void updateBadges() {
        // Forcing getView to run for the rows is enough, because binding rereads each badge count.
        this.notifyDataSetChanged();
    }
}
