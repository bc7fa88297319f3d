/*
 * Expands %enrolleduser_domain% to the enrolled user domain stored under the Device section of the
 * settings storage, looked up again each time.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * {@code %enrolleduser_domain%}
 * </p>
 * <p>
 * Get the AD enrolled user domain name
 * </p>
 */
public class EnrolledUserDomainItem extends MacroItem {

    /**
     * Section "Device", entry "EnrolledUserDomain" in the settings storage.
     */
    private static final StorageKey KEY = StorageKey.create("Device", "EnrolledUserDomain");
    private final SettingsStorage settings;

    @Inject
    public EnrolledUserDomainItem(@NotNull final SettingsStorage settings) {
        super("enrolleduser_domain");
        this.settings = settings;
    }

    @Override
    public String value() {
        // If the stored value is absent, the result is N/A, so the macro never disappears from the
        // text.
        return settings.getValue(KEY).getString().or("N/A");
    }
}
