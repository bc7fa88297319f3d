package net.quaritor.mobicontrol.lockdown.placeholder;

import java.util.List;

import net.quaritor.mobicontrol.lockdown.menu.MenuItem;

/**
 * Replaces each "<MCMenuN>" tag with an HTML link built from menu item N's URI string and display
 * name.
 */
public class MenuLinkPlaceholderResolver implements PlaceholderResolver {
    public static final String MENU_TAG = "MCMenu";

    static final String LINK_HTML_FORMAT = "<a href=\"%s\">%s</a> <br/>";
    private final List<MenuItem> items;

    public MenuLinkPlaceholderResolver(final List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public String resolve(final String input) {
        String output = input;

        for (final MenuItem menuItem : items) {
            final String itemLink = String.format(LINK_HTML_FORMAT, menuItem.getUriString(), menuItem.getDisplayName());
            output = PlaceholderUtil.replacePlaceholder(output, PlaceholderUtil.indexedTag(MENU_TAG, items.indexOf(menuItem)), itemLink);
        }

        return output;
    }
}
