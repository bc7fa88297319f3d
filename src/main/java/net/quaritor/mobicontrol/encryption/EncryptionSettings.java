/*
 * Persists the encryption request in the settings storage: a boolean policy and a pending
 * StorageAction for each of internal and external storage, all under one key section. Reads fall
 * back to false for a missing policy and NONE for a missing action, and clear deletes the whole
 * section.
 */
package net.quaritor.mobicontrol.encryption;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;

public class EncryptionSettings {
    /**
     * Every key is created with this section name, which is what lets clear remove all four values
     * with one deleteSection call.
     */
    final static String storageKeyPrefix  = "StEnc";

    final static String internalPolicyName    = "policy_internal";
    final static String externalPolicyName    = "policy_external";
    final static String internalCommandName   = "cmd_internal";
    final static String externalCommandName   = "cmd_external";

    final static StorageKey internalPolicyKey     = StorageKey.create(storageKeyPrefix, internalPolicyName);
    final static StorageKey externalPolicyKey     = StorageKey.create(storageKeyPrefix, externalPolicyName);
    final static StorageKey internalCommandKey    = StorageKey.create(storageKeyPrefix, internalCommandName);
    final static StorageKey externalCommandKey    = StorageKey.create(storageKeyPrefix, externalCommandName);

    private final SettingsStorage storage;

    @Inject
    public EncryptionSettings(@NotNull SettingsStorage storage) {
        // Fails fast on a null storage at construction instead of on the first read or write.
        Preconditions.checkNotNull(storage, "storage should not be null");
        this.storage = storage;
    }

    public void setInternalCommand(StorageAction action){
        // Actions are written as JSON and read back with getAs; when no value is found, the
        // getters return NONE.
        storage.setValue(internalCommandKey, StorageValue.ofJson(action));
    }

    public void setExternalCommand(StorageAction action){
        storage.setValue(externalCommandKey, StorageValue.ofJson(action));
    }

    public @NotNull StorageAction getInternalCommand(){
        return storage.getValue(internalCommandKey).getAs(StorageAction.class).or(StorageAction.NONE);
    }

    public @NotNull StorageAction getExternalCommand(){
        return storage.getValue(externalCommandKey).getAs(StorageAction.class).or(StorageAction.NONE);
    }

    public void setInternalPolicy(boolean enabled){
        storage.setValue(internalPolicyKey, StorageValue.ofBoolean(enabled));
    }

    public void setExternalPolicy(boolean enabled){
        storage.setValue(externalPolicyKey, StorageValue.ofBoolean(enabled));
    }

    public boolean isInternalPolicy(){
        return storage.getValue(internalPolicyKey).getBoolean().or(false);
    }

    public boolean isExternalPolicy(){
        return storage.getValue(externalPolicyKey).getBoolean().or(false);
    }

    public void clear(){
        storage.deleteSection(storageKeyPrefix);
    }
}
