package net.quaritor.mobicontrol.lockdown.placeholder;

/**
 * Expands "<MCMENUFULL>" into one "<MCMenuN>" tag for each menu index. MenuLinkPlaceholderResolver
 * later turns those tags into links, so this resolver must run before that one.
 */
public class MenuFullPlaceholderResolver implements PlaceholderResolver {
    public static final String MENU_FULL_TAG = "MCMENUFULL";
    private static final String MENU_ITEM_TAG = "MCMenu";

    private final String menuFullPlaceholder;
    private final int menuCount;

    public MenuFullPlaceholderResolver(final int menuCount) {
        this.menuFullPlaceholder = PlaceholderUtil.tag(MENU_FULL_TAG);
        this.menuCount = menuCount;
    }

    @Override
    public String resolve(final String input) {
        String output = input;
        int count = menuCount;
        final StringBuffer menuItems = new StringBuffer();

        // A count of 2 produces "<MCMenu0><MCMenu1>". A count of 0 produces the empty string, so
        // the full-menu tag is simply removed.
        for (int i = 0; i < count; i++) {
            menuItems.append(PlaceholderUtil.indexedTag(MENU_ITEM_TAG, i));
        }

        return PlaceholderUtil.replacePlaceholder(output, menuFullPlaceholder, menuItems.toString());
    }

}
