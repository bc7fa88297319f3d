/*
 * A menu entry with a title and an icon resource that can render itself and produce the fragment
 * it opens. inflate builds a fresh row view, while getMenuItemHolder and setViewValues fill an
 * existing row through a MenuItemHolder. Both paths look up the same two view ids, so any layout
 * used must contain both.
 */
package net.quaritor.mobicontrol.ui.views;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.ui.menu.MenuItemHolder;
import net.quaritor.mobicontrol.util.func.functions.Function2;

public class EntryItem extends ClickableItem {

    /**
     * getFragment calls this with null each time a fragment is requested.
     */
    private final Function2<Fragment, Void> fragmentConstructor;
    /**
     * A drawable resource id, passed to setImageResource.
     */
    private final int drawable;

    public EntryItem(final String title, final Function2<Fragment, Void> fragmentConstructor, final int drawable) {
        super(title);
        this.fragmentConstructor = fragmentConstructor;
        this.drawable = drawable;
    }

    @Override
    public View inflate(final LayoutInflater inflater) {
        // With a null root, the layout's own root layout params are not applied to the returned
        // view.
        View view = inflater.inflate(getMenuItemLayout(), null);

        TextView titleControl = (TextView) view.findViewById(Id.list_item_entry_title);
        ImageView drawableControl = (ImageView) view.findViewById(Id.list_item_entry_drawable);
        drawableControl.setImageResource(drawable);
        titleControl.setText(getTitle());
        return view;
    }

    /**
     * Subclasses may return another layout, but it must still contain the title and drawable ids;
     * otherwise findViewById returns null and inflate fails.
     */
    protected int getMenuItemLayout() {
        return Layout.list_item;
    }

    public int getDrawable() {
        return drawable;
    }

    @Override
    public Fragment getFragment() {
        return fragmentConstructor.f(null);
    }

    public void setViewValues(final MenuItemHolder holder) {
        holder.getIcon().setImageResource(getDrawable());
        holder.getTitle().setText(getTitle());
    }

    public MenuItemHolder getMenuItemHolder(final View v) {
        return new MenuItemHolder(
                (TextView) v.findViewById(Id.list_item_entry_title),
                (ImageView) v.findViewById(Id.list_item_entry_drawable)
        );
    }

}
