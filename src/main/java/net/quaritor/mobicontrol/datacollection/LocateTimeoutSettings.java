/*
 * Persists the locate timeout under the Location/timeout key in SettingsStorage. The default of
 * 40000 is used both when reading an absent value and when writing null.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

public class LocateTimeoutSettings {
    private static final String LOCATION_GROUP = "Location";
    private static final String TIMEOUT_KEY = "timeout";
    private static final Integer DEFAULT_TIMEOUT = 40000;

    private static final StorageKey timeoutSettingKey = StorageKey.create(LOCATION_GROUP, TIMEOUT_KEY);

    private final SettingsStorage settingsStorage;

    @Inject
    public LocateTimeoutSettings(SettingsStorage settingsStorage) {
        this.settingsStorage = settingsStorage;
    }

    public int getTimeout() {
        // With nothing stored, for example after clearTimeout, this returns 40000.
        return settingsStorage.getValue(timeoutSettingKey).getInteger().or(DEFAULT_TIMEOUT);
    }

    public void setTimeout(Integer timeout) {
        settingsStorage.setValue(
                timeoutSettingKey,
                StorageValue.ofInt((timeout == null ? DEFAULT_TIMEOUT : timeout))
        );
    }

    public void clearTimeout() {
        settingsStorage.deleteKey(timeoutSettingKey);
    }
}
