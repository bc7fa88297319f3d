/*
 * Lifecycle hook that opens the injected connection at pre-startup with no preparation; closing at
 * shutdown comes from the base class.
 */
package net.quaritor.mobicontrol.storage.helper;

import com.google.inject.Inject;

@SuppressWarnings("UnusedDeclaration")
public class DatabaseOpener extends AbstractDatabaseLifecycle {

    private final DatabaseConnection connection;

    @Inject
    public DatabaseOpener(final DatabaseConnection connection) {
        super(connection);
        this.connection = connection;
    }

    @Override
    protected void openDatabase() {
        connection.open();
    }
}
