/*
 * Exposes the content storage's count of new items as a badge value, so content library news can
 * be shown in the menu.
 */
package net.quaritor.mobicontrol.ui.menu.badges;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.content.ContentStorage;

public class ContentLibraryBadgeProvider implements BadgeProvider {

    private final ContentStorage storage;

    @Inject
    public ContentLibraryBadgeProvider(ContentStorage storage) {
        this.storage = storage;
    }

    @Override
    public int getNewItemCount() {
        return storage.getNewItemCount();
    }
}
