/*
 * Startup variant of the lifecycle hook: before opening the connection it asks the legacy storage
 * manager whether data needs persisting and, if so, relocates storage first, so relocation always
 * comes before the open.
 */
package net.quaritor.mobicontrol.storage.helper;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage.PersistentStorageManager;

@SuppressWarnings("UnusedDeclaration")
public class StartupDatabaseOpener extends AbstractDatabaseLifecycle {

    private final DatabaseConnection connection;
    private final PersistentStorageManager legacyStore;

    @Inject
    public StartupDatabaseOpener(final DatabaseConnection connection, final PersistentStorageManager legacyStore) {
        super(connection);
        this.connection = connection;
        this.legacyStore = legacyStore;
    }

    @Override
    protected void openDatabase() {
        if (legacyStore.needsDataPersistence()) {
            legacyStore.relocateStorage();
        }
        connection.open();
    }
}
