package net.quaritor.mobicontrol.lockdown.placeholder;

import java.util.List;

import net.quaritor.mobicontrol.lockdown.menu.MenuItem;

/**
 * For each menu item at index N, replaces three tags with the item's values. "<McdispN>" gets the
 * display name, "<MClinkN>" the URI string, and "<MCdispimgN>" the image name. Matching ignores
 * case.
 */
public class ItemPlaceholderResolver implements PlaceholderResolver {
    public static final String LINK_TAG = "MClink";
    public static final String DISPLAY_TAG = "Mcdisp";
    public static final String DISPLAY_IMAGE_TAG = "MCdispimg";

    private final List<MenuItem> items;

    public ItemPlaceholderResolver(final List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public String resolve(final String input) {
        String output = input;

        for (final MenuItem menuItem : items) {
            final int idx = items.indexOf(menuItem);
            // Each tag ends with ">", so "<Mcdisp1>" does not match inside "<Mcdisp10>". Likewise,
            // the display tag does not match "<MCdispimg1>".
            output = PlaceholderUtil.replacePlaceholder(output, PlaceholderUtil.indexedTag(DISPLAY_TAG, idx), menuItem.getDisplayName());
            output = PlaceholderUtil.replacePlaceholder(output, PlaceholderUtil.indexedTag(LINK_TAG, idx), menuItem.getUriString());
            output = PlaceholderUtil.replacePlaceholder(output, PlaceholderUtil.indexedTag(DISPLAY_IMAGE_TAG, idx), menuItem.getImageName());
        }

        return output;
    }

}
