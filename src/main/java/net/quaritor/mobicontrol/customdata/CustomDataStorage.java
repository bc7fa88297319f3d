/*
 * Reads the custom data section from settings storage on every getAll call and turns each key into
 * a CustomData. Results follow what the settings hold at call time.
 */
package net.quaritor.mobicontrol.customdata;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;

import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * The device's custom data: the keys of the "CustomData" settings section (written by the server,
 * e.g. with writeprivateprofstring CustomData name value).
 */
public class CustomDataStorage {
    public static final String SECTION = "CustomData";

    private final SettingsStorage settingsStorage;

    @Inject
    public CustomDataStorage(@NotNull final SettingsStorage settingsStorage) {
        this.settingsStorage = settingsStorage;
    }

    @NotNull
    public Collection<CustomData> getAll() {
        final SettingsSection section = settingsStorage.getSection(SECTION);
        final Collection<CustomData> result = new ArrayList<>();
        for (final String name : section.getKeys()) {
            // A key without a string value becomes an empty value rather than being skipped; the
            // order follows the section's key order.
            result.add(new CustomData(name, section.getValue(name).getString().or("")));
        }
        return result;
    }
}
