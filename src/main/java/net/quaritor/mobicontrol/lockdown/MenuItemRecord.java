/*
 * Reads one kiosk menu entry from a settings section by appending the entry's index to fixed key
 * prefixes. Nothing is cached, so every getter reads the section again and sees later changes.
 */
package net.quaritor.mobicontrol.lockdown;

import net.quaritor.mobicontrol.settings.SettingsSection;

/**
 * One menu entry as stored in a kiosk settings section: the entry's keys carry its index, e.g.
 * MnuName0, MnuLink0, MnuImage0 and MnuAuto0 for the first entry.
 */
public class MenuItemRecord {
    private static final String NAME_KEY = "MnuName";
    private static final String LINK_KEY = "MnuLink";
    private static final String IMAGE_KEY = "MnuImage";
    private static final String AUTO_LAUNCH_KEY = "MnuAuto";

    private final SettingsSection section;
    private final int index;

    public MenuItemRecord(final SettingsSection section, final int index) {
        this.section = section;
        this.index = index;
    }

    public String getDisplayName() {
        return read(NAME_KEY);
    }

    /**
     * A missing link gives an empty URI, which no launcher handles.
     */
    public String getUri() {
        return read(LINK_KEY);
    }

    public String getImageName() {
        return read(IMAGE_KEY);
    }

    public boolean isAutoLaunch() {
        // An absent value counts as false, so an entry launches automatically only when its key
        // says so. For index 3 the key read is MnuAuto3.
        return section.getValue(AUTO_LAUNCH_KEY + index).getBoolean().or(false);
    }

    /**
     * Shared by the text getters: an absent value becomes the empty string rather than null.
     */
    private String read(final String key) {
        return section.getValue(key + index).getString().or("");
    }
}
