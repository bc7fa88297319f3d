/*
 * Plain menu entry that holds title and icon resource ids and a provider of the fragment it opens.
 * createView inflates the layout from getLayout and tags the view with a holder from
 * createMenuItemHolder. setViewValues then writes the icon and title through that holder.
 * Subclasses override the layout and the holder together.
 */
package net.quaritor.mobicontrol.ui.menu;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;

public class ListMenuItem {

    private final int             captionResource;
    private final int             drawableResource;
    private final FragmentProvider fragmentProvider;

    public ListMenuItem(int captionResource, int drawableResource, FragmentProvider fragmentProvider) {
        this.captionResource = captionResource;
        this.drawableResource = drawableResource;
        this.fragmentProvider = fragmentProvider;
    }

    public Fragment getFragment() {
        // Each call asks the provider again, so no fragment is cached here.
        return fragmentProvider.createFragment();
    }

    public void setViewValues(MenuItemHolder holder) {
        holder.getIcon().setImageResource(drawableResource);
        holder.getTitle().setText(captionResource);
    }

    public View createView(final Context context) {
        View view = View.inflate(context, getLayout(), null);
        // The adapter reads this tag back when it binds values into a reused view.
        view.setTag(createMenuItemHolder(view));
        return view;
    }

    /**
     * Subclasses return a holder subtype that matches their own layout.
     */
    protected MenuItemHolder createMenuItemHolder( final View view){
        return new MenuItemHolder((TextView) view.findViewById(Id.list_item_entry_title), (ImageView) view.findViewById(Id.list_item_entry_drawable));
    }
    protected int getLayout(){
        return Layout.list_item;
    }

    public int getTitleResourceId() {
        return captionResource;
    }

    /**
     * A null view always yields false, which makes the adapter inflate a new view.
     */
    protected boolean isExpectedView(View view) {
        return view != null && view.findViewById(getLayout()) != null;
    }
}
