/*
 * Reads the lockdown menu entries once from the settings section named by the injected template
 * storage path and caches the resulting list. The entry count comes from the MnuNum value, which
 * defaults to zero. Each index from 0 to count-1 is read through a MenuItemRecord and turned into
 * a MenuItem.
 */
package net.quaritor.mobicontrol.lockdown.menu;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.lockdown.MenuItemRecord;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;

/**
 * Loads the lockdown menu items from the template storage settings section.
 */
@Deprecated
public class MenuItemLoader {

    public static final String MENU_COUNT_KEY = "MnuNum";
    private List<MenuItem> menuItems;
    private final SettingsStorage settingsProvider;
    private final String templateStoragePath;

    @Inject
    public MenuItemLoader(final SettingsStorage settingsProvider, @Named("Template Storage") final String templateSource) {
        this.settingsProvider = settingsProvider;
        this.templateStoragePath = templateSource;
    }

    public List<MenuItem> getMenuItems() {
        // The list is loaded on the first call only, so later changes to the stored settings are
        // not seen by this instance.
        if (this.menuItems == null) {
            final SettingsSection storage = this.settingsProvider.getSection(this.templateStoragePath);
            final List<MenuItem> items = new ArrayList<>();
            // With MnuNum absent or 0 the list is empty. A count of 3 reads records 0, 1 and 2.
            final int itemCount = storage.getValue(MENU_COUNT_KEY).getInteger().or(0);
            for (int itemId = 0; itemId < itemCount; itemId++) {
                final MenuItemRecord record = new MenuItemRecord(storage, itemId);
                items.add(MenuItem.create(record.getDisplayName(), record.getUri(), record.getImageName(), record.isAutoLaunch()));
            }
            this.menuItems = items;
        }
        return this.menuItems;
    }
}
