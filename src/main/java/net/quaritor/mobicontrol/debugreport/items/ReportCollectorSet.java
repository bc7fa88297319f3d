/*
 * Flattens every stored settings section into INI-like lines: a bracketed section name followed by
 * one key=value line per key, in the order the storage and each section return them.
 */
package net.quaritor.mobicontrol.debugreport.items;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the agent's stored settings for a debug report, as "[section]" and "key=value" lines.
 */
public class ReportCollectorSet {
    private final SettingsStorage settingsStorage;

    @Inject
    public ReportCollectorSet(@NotNull final SettingsStorage settingsStorage) {
        this.settingsStorage = settingsStorage;
    }

    @NotNull
    public List<String> collect() {
        final List<String> lines = new ArrayList<String>();
        for (final SettingsSection section : settingsStorage.getAll()) {
            lines.add("[" + section.getName() + "]");
            for (final String key : section.getKeys()) {
                // Example: section "net" with key "port" valued 80 gives "[net]" then "port=80"; a
                // null value becomes the text "null" through string concatenation.
                lines.add(key + "=" + section.getValue(key));
            }
        }
        return lines;
    }
}
