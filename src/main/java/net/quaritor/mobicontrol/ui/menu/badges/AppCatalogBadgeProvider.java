/*
 * Reports the new-item count kept by the app catalog storage, so the menu badge system can show it
 * alongside its other providers.
 */
package net.quaritor.mobicontrol.ui.menu.badges;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcatalog.AppCatalog2;

public class AppCatalogBadgeProvider implements BadgeProvider {

    private final AppCatalog2 storage;

    @Inject
    public AppCatalogBadgeProvider(AppCatalog2 storage) {
        this.storage = storage;
    }

    @Override
    public int getNewItemCount() {
        return storage.getNewItemCount();
    }
}
