/*
 * Holds the injected database connection, error throttle and logger, and builds a
 * DatabaseSettingsStorage from them on request.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.DatabaseErrorThrottle;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the SettingsStorage that SettingsModule binds.
 */
public class SettingsStorageProvider implements Provider<SettingsStorage> {
    private final DatabaseConnection databaseHelper;
    private final DatabaseErrorThrottle errorHandler;
    private final LogDispatcher logger;

    @Override
    public SettingsStorage get() {
        // Each call builds a new storage; sharing comes only from the singleton scope in
        // SettingsModule.
        return createStorage();
    }

    @Inject
    public SettingsStorageProvider(@NotNull final DatabaseConnection databaseHelper,
                                   @NotNull final DatabaseErrorThrottle errorHandler,
                                   @NotNull final LogDispatcher logger) {
        this.databaseHelper = databaseHelper;
        this.errorHandler = errorHandler;
        this.logger = logger;
    }

    /**
     * Can also be called directly; the storage constructor rejects a null database connection.
     */
    public SettingsStorage createStorage() {
        return new DatabaseSettingsStorage(databaseHelper, errorHandler, logger);
    }
}
