package net.quaritor.mobicontrol.connectionsettings;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Class is responsible for wrapping the {@link ConnectionSettingsBackupStorage}.
 */
public class ConnectionSettingsBackupService {

    private final ConnectionSettingsBackupStorage storage;
    private final LogDispatcher logger;

    /**
     * Creates new {@link ConnectionSettingsBackupService}.
     *
     * @param storage used to perform backup and wipe operations.
     * @param logger  use to log messages and errors.
     */
    @Inject
    public ConnectionSettingsBackupService(final ConnectionSettingsBackupStorage storage,
                                           final LogDispatcher logger) {
        this.storage = storage;
        this.logger = logger;
    }

    /**
     * Restores values based on values previously backed up to {@link ConnectionSettingsBackupStorage}.
     */
    public void restoreFromBackup() {
        // Copies every stored entry except the counters back into settings storage.
        this.storage.restoreFromBackup();
    }

    /**
     * Wipes values from persistent storage.
     */
    public void wipeBackup() {
        this.storage.wipeBackup();
    }

    /**
     * Backup specified {@link StorageValue} associated with {@link StorageKey} with {@code value}.
     *
     * @param key   string representation of {@link StorageKey}.
     * @param value to backup.
     */
    public void backupValue(@NotNull final String key, @NotNull final String value) {
        // The key is parsed and stored in canonical form. A parse failure is logged by the
        // storage, not thrown.
        this.storage.backupString(key, value);
    }

    /**
     * Removes {@code key} and associated value from persistent storage.
     *
     * @param key to remove.
     */
    public void deleteKey(@NotNull final String key) {
        // Used verbatim as the stored key, so it must match the form shown by logStoredValues.
        this.storage.deleteKey(key);
    }

    /**
     * Backup root ca file.
     *
     * @param filePath path to file.
     */
    public void backupRootCa(@NotNull final String filePath) {
        // Stored under the legacy root CA key, replacing any previously backed-up path.
        this.storage.backupRootCa(filePath);
    }

    /**
     * Logs all values backed up to persistent store.
     */
    public void logStoredValues() {
        // An empty store logs nothing. Each value is logged through its toString form.
        for (final Map.Entry<String, ?> entry : storage.getAllValues().entrySet()) {
            logger.debugf("[ConnectionSettingsBackupService][logStoredValues] %s", entry.getKey() + " "
                    + entry.getValue().toString());
        }
    }
}
