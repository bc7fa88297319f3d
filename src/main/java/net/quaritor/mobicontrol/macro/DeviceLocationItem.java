package net.quaritor.mobicontrol.macro;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * <p>
 * {@code %mcdevicelocation%}
 * </p>
 * <p>
 * Get the System DevLocation String value
 * </p>
 */
public class DeviceLocationItem extends MacroItem {

    public static final StorageKey KEY = StorageKey.create("Device", "DevLocation");

    private final SettingsStorage settings;

    @Inject
    public DeviceLocationItem(final SettingsStorage settings) {
        super("mcdevicelocation");
        this.settings = settings;
    }

    @Override
    public String value() {
        // A missing location expands to empty with no prefix. Otherwise a stored "A\B" becomes
        // "\A\B": a leading backslash plus the stored text.
        String value = settings.getValue(KEY).getString().or("");
        if (!TextUtils.isEmpty(value)) {
            value = "\\" + value;
        }
        return value;
    }
}
