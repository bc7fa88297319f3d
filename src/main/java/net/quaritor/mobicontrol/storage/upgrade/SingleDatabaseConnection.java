package net.quaritor.mobicontrol.storage.upgrade;

import android.database.sqlite.SQLiteDatabase;

import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;

/**
 * Database connection based on single instance of database.
 * Once a db instance is provided, it is assumed already in opened state.
 * Its responsibility of client in opening and closing the instance.
 */
final class SingleDatabaseConnection
        implements DatabaseConnection {

    private final SQLiteDatabase database;

    SingleDatabaseConnection(final SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // The wrapped handle is returned as given, with no state check.
        return database;
    }

    @Override
    public void open() {
        // connection is assumed to be opened
    }

    @Override
    public void close() {
        // connection is managed outside
    }

    @Override
    public SQLiteDatabase getCachedDatabase() {
        return getDatabase();
    }

    @Override
    public String getDatabasePath() {
        // A wrapped handle has no known path, so callers get null.
        return null;
    }

    @Override
    public boolean isVersionChanged() {
        // version is managed outside
        return false;
    }
}
