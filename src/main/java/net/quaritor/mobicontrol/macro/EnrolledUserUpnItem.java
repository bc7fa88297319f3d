/*
 * Expands %enrolleduser_upn% to the enrolled user UPN stored under the Device section of the
 * settings storage, read on each call.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * {@code %enrolleduser_upn%}
 * </p>
 * <p>
 * Get the AD enrolled user upn
 * </p>
 */
public class EnrolledUserUpnItem extends MacroItem {

    /**
     * Section "Device", entry "EnrolledUserUpn" in the settings storage.
     */
    private static final StorageKey KEY = StorageKey.create("Device", "EnrolledUserUpn");
    private final SettingsStorage settings;

    @Inject
    public EnrolledUserUpnItem(@NotNull final SettingsStorage settings) {
        super("enrolleduser_upn");
        this.settings = settings;
    }

    @Override
    public String value() {
        // If the stored value is absent, the result is N/A, so the macro never disappears from the
        // text.
        return settings.getValue(KEY).getString().or("N/A");
    }
}
