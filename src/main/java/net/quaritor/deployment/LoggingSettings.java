/*
 * Stores the internal mode flag in the Logging section; it reads false when unset or after
 * clearInternalMode deletes the key. DeploymentServerStorage uses it to choose its default server.
 */
package net.quaritor.deployment;

import javax.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

public class LoggingSettings {
    protected static final StorageKey internalModeKey = StorageKey.create("Logging", "InternalMode");
    private final SettingsStorage storage;

    @Inject
    public LoggingSettings(SettingsStorage storage) {
        this.storage = storage;
    }

    public boolean isInternalMode() {
        return storage.getValue(internalModeKey).getBoolean().or(false);
    }

    public void setInternalMode(boolean value) {
        storage.setValue(internalModeKey, StorageValue.ofBoolean(value));
    }

    public void clearInternalMode() {
        storage.deleteKey(internalModeKey);
    }
}
