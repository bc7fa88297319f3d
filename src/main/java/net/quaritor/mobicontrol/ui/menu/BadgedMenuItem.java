/*
 * Menu entry that adds a count badge next to the base title and icon. It uses its own layout and a
 * holder with an extra badge text view. On each bind, the provider's count decides whether the
 * badge shows, and the formatter turns the count into its text.
 */
package net.quaritor.mobicontrol.ui.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeFormatter;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeProvider;

public class BadgedMenuItem extends ListMenuItem {

    private final BadgeFormatter badgeFormatter;
    private final BadgeProvider  badgeProvider;

    public BadgedMenuItem(int captionResource, int drawableResource, FragmentProvider fragmentProvider, BadgeFormatter badgeFormatter, BadgeProvider badgeProvider) {
        super(captionResource, drawableResource, fragmentProvider);
        this.badgeFormatter = badgeFormatter;
        this.badgeProvider = badgeProvider;
    }

    @Override
    public void setViewValues(MenuItemHolder holder) {
        super.setViewValues(holder);
        // The cast relies on this item's createMenuItemHolder having built the holder stored on
        // the view, so the view must come from createView.
        BadgedMenuItemHolder badgedHolder = (BadgedMenuItemHolder) holder;
        int newItemCount = badgeProvider.getNewItemCount();
        // A count of 0 or below hides the badge with GONE so it takes no space; a count of 3 shows
        // whatever text the formatter returns for 3.
        if (newItemCount > 0) {
            badgedHolder.getBadge().setText(badgeFormatter.formatBadgeValue(newItemCount));
            badgedHolder.getBadge().setVisibility(View.VISIBLE);
        } else {
            badgedHolder.getBadge().setVisibility(View.GONE);
        }
    }

    @Override
    protected MenuItemHolder createMenuItemHolder(final View view) {
        return new BadgedMenuItemHolder((TextView) view.findViewById(Id.list_item_entry_title), (ImageView) view.findViewById(Id.list_item_entry_drawable), (TextView) view.findViewById(Id
                .list_item_grey_badge));
    }

    /**
     * The layout override also changes what isExpectedView checks on recycled views.
     */
    @Override
    protected int getLayout(){
        return Layout.list_item_badged;
    }
}
