package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * Helper for retrieving lockscreen string setting from Mobicontrol storage.
 */
public class LockscreenStringReader {

    static final String lockscreenStringKey = "LockscreenString";
    /**
     * Resolves to LockscreenString.Message; the root must match
     * LockscreenStringSetting.lockscreenStringKey.
     */
    static final StorageKey lockscreenMessageKey = StorageKey.create(lockscreenStringKey, "Message");

    private final SettingsStorage settings;


    /**
     * @param settings controller.
     */
    @Inject
    public LockscreenStringReader(final SettingsStorage settings) {
        this.settings = settings;
    }

    /**
     * @return the lockscreen message, or an empty string if none is stored
     */
    public String getLockscreenString() {
        // An absent value yields an empty string, never null.
        return settings.getValue(lockscreenMessageKey).getString().or("");
    }
}
