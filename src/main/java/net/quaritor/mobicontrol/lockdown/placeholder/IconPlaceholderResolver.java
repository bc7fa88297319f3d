/*
 * Replaces each "<MCExeIconN>" tag, matched without regard to case, with the package name of menu
 * item N plus ".png". For example, if item 0 has package "a.b", then "<MCExeIcon0>" becomes
 * "a.b.png".
 */
package net.quaritor.mobicontrol.lockdown.placeholder;

import java.util.List;

import net.quaritor.mobicontrol.lockdown.menu.MenuItem;

public class IconPlaceholderResolver implements PlaceholderResolver {
    private static final String EXE_ICON_TAG = "MCExeIcon";
    private final List<MenuItem> items;

    public IconPlaceholderResolver(final List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public String resolve(final String input) {
        String output = input;

        for (final MenuItem item : items) {
            final String value = item.getPackageName() + ".png";
            output = PlaceholderUtil.replacePlaceholder(output, PlaceholderUtil.indexedTag(EXE_ICON_TAG, items.indexOf(item)), value);
        }

        return output;
    }

}
