/*
 * Keeps a backup copy of connection settings in a private SharedPreferences file, keyed by
 * StorageKey key strings. backupDeploymentServer fills in connection parameters not yet held,
 * refreshes the MCCAs and EntCAs sections, and stores the server address under an indexed server
 * key. It then also lists the address in the settings storage backup section. restoreFromBackup
 * writes each stored string back to settings storage. All writes go through one shared editor and
 * are committed right away, and a failed commit is only logged.
 */
package net.quaritor.mobicontrol.connectionsettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Map;
import java.util.Set;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.deployment.DeploymentServerStorage;
import net.quaritor.deployment.ServerSection;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.ssl.RootCertificateStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Class is responsible for backing up, fetching and wiping certain settings from the device.
 * <p>
 * This is not a fully fledged storage engine and does depend on other components.
 * <p>
 * Settings are stored to {@link SharedPreferences}.
 */
public class ConnectionSettingsBackupStorage {
    /**
     * An int counter kept in the same prefs. It holds the next index nextBackupIndex hands out,
     * and 1 is assumed when it is absent.
     */
    private static final String BACKUP_INDEX_KEY = "backupIndex";
    private static final String EMPTY = "";
    private static final String BACKUP_SECTION = ServerSection.BACKUP.getName();
    private static final StorageKey DEPLOY_SERVER_KEY = StorageKey.create(BACKUP_SECTION, "DeploySvr");
    private static final StorageKey COUNT_KEY = StorageKey.create(BACKUP_SECTION, "count");

    private final SettingsStorage settingsStorage;
    private final LogDispatcher logger;
    private final ConnectionSettings sourceProvider;
    private final DeploymentServerStorage keyProvider;
    private final SharedPreferences prefs;
    /**
     * One editor shared by every method. Each change is followed by commitChanges, so the edits of
     * one call are not left pending for the next.
     */
    private final SharedPreferences.Editor editor;

    @Inject
    ConnectionSettingsBackupStorage(@NotNull final Context context,
                                    @NotNull final SettingsStorage settingsStorage,
                                    @NotNull final LogDispatcher logger,
                                    @NotNull final ConnectionSettings sourceProvider,
                                    @NotNull final DeploymentServerStorage keyProvider) {
        this.settingsStorage = settingsStorage;
        this.logger = logger;
        this.sourceProvider = sourceProvider;
        this.keyProvider = keyProvider;
        // MODE_PRIVATE limits the file to this app.
        this.prefs = context.getSharedPreferences("connectionSettingsBackup", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    /**
     * Backup connection settings contained in source.
     */
    void backupDeploymentServer(@NotNull String serverAddress) {
        logMessage("[backupDeploymentServer]backing up to shared prefs and settings storage");
        // Order matters: the prefs backup is filled first, and the address is then recorded in
        // settings storage.
        backupAll(serverAddress);
        this.updateConnbak(serverAddress);
    }

    /**
     * Restores values contained in {@link ConnectionSettingsBackupStorage} to persistent storage.
     */
    void restoreFromBackup() {
        logMessage("[restoreFromBackup] restoring from backup to setting storage");
        this.restoreAllToSettingsStorage();
    }

    /**
     * Wipes all values associated with {@link ConnectionSettingsBackupStorage} from persistent storage.
     */
    void wipeBackup() {
        logMessage("[wipe]wiping backup from shared prefs");
        // Clearing also drops the backupIndex counter, so server keys restart at index 1 after a
        // wipe.
        this.editor.clear();
        commitChanges();
    }

    void backupString(@NotNull final String key, @NotNull final String value) {
        try {
            // parse throws IllegalArgumentException on a malformed key. The value is then dropped,
            // and only an error is logged.
            this.storeValue(getKeyName(StorageKey.parse(key)), value);
        } catch (IllegalArgumentException e) {
            this.logger.errorf("[ConnectionSettingsBackupStorage][backupString] invalid key. Must be of the format: <Section>.<Key>");
        }

    }

    void deleteKey(@NotNull final String key) {
        logMessage("[deleteKey]deleting key: " + key);
        this.editor.remove(key);
        this.commitChanges();
    }

    /**
     * Includes the int backupIndex entry, so not every value is a String.
     */
    Map<String, ?> getAllValues() {
        return this.prefs.getAll();
    }

    void backupRootCa(@NotNull final String filePath) {
        // The path is stored under the key string of the legacy root CA key, so restoreFromBackup
        // writes it back to that key.
        String key = getKeyName(RootCertificateStorage.LEGACY_FULL_COMM_ROOT_CA_CERT);
        storeValue(key, filePath);
    }

    private void updateConnbak(@NotNull final String serverAddress) {
        logMessage("[updateConbakInSettingsStorage] backing up to connbak: " + serverAddress);
        final SettingsSection backupSection = this.settingsStorage.getSection(ServerSection.BACKUP.getName());
        // If any value in the section equals the address, the method returns, so each server is
        // listed only once.
        for (StorageValue storageValue : backupSection.getValues()) {
            final String value = storageValue.getString().or(EMPTY);
            if (value.equals(serverAddress)) {
                // don't backup the same thing twice!
                return;
            }
        }

        // Count defaults to 1. The first address is written as DeploySvr with index 1 and count
        // becomes 2; the next new address takes index 2 and count becomes 3.
        int count = backupSection.getValue(COUNT_KEY.getSuffix()).getInteger().or(1);

        this.settingsStorage.setValue(DEPLOY_SERVER_KEY.withIndex(count), StorageValue.ofString(serverAddress));
        this.settingsStorage.setValue(COUNT_KEY, StorageValue.ofInt(count + 1));
    }


    private void backupNewKey(@NotNull final String newValue) {
        // Compares against the string form of every stored value, so an address already held under
        // any key is skipped and no index is used up.
        if (!containsValue(newValue)) {
            storeValue(getKeyName(this.keyProvider.serverKey(nextBackupIndex())), newValue);
        }
    }

    private int nextBackupIndex() {
        // For example, the first call finds no counter, returns 1 and stores 2; the next call
        // returns 2.
        final int nextIndex = this.prefs.getInt(BACKUP_INDEX_KEY, 1);
        editor.putInt(BACKUP_INDEX_KEY, nextIndex + 1);
        commitChanges();
        return nextIndex;
    }

    private void backupMissingEntries() {
        for (final Map.Entry<String, String> entry : this.sourceProvider.toParameterMap().entrySet()) {
            // Only absent keys are added, so values already backed up, for example through the add
            // command, are not overwritten by the current connection settings.
            if (!containsKey(entry.getKey())) {
                storeValue(entry.getKey(), entry.getValue());
            }
        }
    }

    private boolean containsKey(@NotNull final String key) {
        for (String current : this.prefs.getAll().keySet()) {
            if (key.equals(current)) {
                return true;
            }
        }

        return false;
    }

    private void commitChanges() {
        // Commit writes synchronously and returns false on failure. Callers are not told; the
        // failure only shows in the log.
        if (this.editor.commit()) {
            this.logger.debug("[ConnectionSettingsBackupStorage][commitChanges] Successfully saved changes to SharedPreferences ");
        } else {
            this.logger.errorf("[ConnectionSettingsBackupStorage][commitChanges] failed to commit changes to SharedPreferences ");
        }
    }

    private boolean containsValue(@NotNull final String newValue) {
        for (Map.Entry<String, ?> entry : this.prefs.getAll().entrySet()) {
            if (newValue.equals(entry.getValue().toString())) {
                return true;
            }
        }

        return false;
    }

    private void restoreAllToSettingsStorage() {
        logMessage("[restoreAlltoSettingsStorage] Restoring all to settings storage");
        Set<String> keys = this.prefs.getAll().keySet();
        // The counters are left out of the restore; backupIndex is stored as an int, and getString
        // below reads strings only.
        keys.remove(COUNT_KEY.toKeyString());
        keys.remove(BACKUP_INDEX_KEY);
        for (String key : keys) {
            String value = this.prefs.getString(key, EMPTY);
            // Each key string is parsed back into a StorageKey, so it needs the <Section>.<Key>
            // form that backupString asks for.
            this.settingsStorage.setValue(StorageKey.parse(key), StorageValue.ofString(value));
        }
    }

    private String getKeyName(@NotNull StorageKey key) {
        return key.toKeyString();
    }

    private void backupCaCertificates() {
        // Replaces the prefs copy of these two sections with what settings storage holds now.
        this.resetSection("MCCAs");
        this.resetSection("EntCAs");
    }

    private void storeValue(@NotNull String key, @NotNull String value) {
        this.editor.putString(key, value);
        this.commitChanges();
    }

    private void backupAll(@NotNull String serverAddress) {
        // Missing parameters are copied before the server key is added, and containsValue in
        // backupNewKey then checks against this filled-in set.
        backupMissingEntries();
        backupCaCertificates();
        backupNewKey(serverAddress);
        // Commits anything still pending on the shared editor; the earlier steps already commit
        // their own writes.
        commitChanges();
    }

    private void logMessage(@NotNull String s) {
        logger.debug("[ConnectionSettingsBackupStorage]" + s);
    }

    /**
     * This method will remove all backups of the provided section and back the section up again
     * from settings storage.
     *
     * @param section section to reset.
     */
    public void resetSection(@NotNull final String section) {
        // Removing first drops entries that no longer exist in settings storage before the current
        // ones are copied in.
        removeSectionKeys(section);
        backupSection(section);
    }

    /**
     * Removes the section's backed-up keys without copying the section again.
     */
    public void clearSection(@NotNull final String section) {
        removeSectionKeys(section);
    }

    private void backupSection(@NotNull final String section) {
        for (String subKey : this.settingsStorage.getSection(section).getKeys()) {
            StorageKey key = StorageKey.create(section, subKey);
            // Values that cannot be read as strings are logged and skipped, so they are missing
            // from the backup after a reset.
            Optional<String> value = this.settingsStorage.getValue(key).getString();
            if (value.isPresent()) {
                backupString(key.toKeyString(), value.get());
            } else {
                this.logger.errorf("[ConnectionSettingsBackupStorage][backupSection] database value not present, not backing up %s", key.toKeyString());
            }
        }
    }

    private void removeSectionKeys(@NotNull final String prefix) {
        for (String key : this.prefs.getAll().keySet()) {
            // This is a plain prefix match: "EntCAs" also matches any key starting with "EntCAsX".
            // Removals queue in the editor during the loop and take effect in the single commit
            // after it.
            if (key.startsWith(prefix)) {
                this.editor.remove(key);
            }
        }

        this.commitChanges();
    }


}
