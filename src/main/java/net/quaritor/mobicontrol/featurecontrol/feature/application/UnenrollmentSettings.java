/*
 * Reads the agent's prevent-unenrollment flag from settings storage.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

public class UnenrollmentSettings {
    private static final StorageKey PREVENT_UNENROLLMENT_SETTING = StorageKey.create("AgentSettings", "PreventUnenrollment");

    private final SettingsStorage settings;

    @Inject
    public UnenrollmentSettings(SettingsStorage settings) {
        this.settings = settings;
    }

    public boolean isPreventUnenrollment() {
        // Falls back to false when no boolean value is present under the
        // AgentSettings/PreventUnenrollment key.
        return settings.getValue(PREVENT_UNENROLLMENT_SETTING)
                .getBoolean()
                .or(false);
    }
}
