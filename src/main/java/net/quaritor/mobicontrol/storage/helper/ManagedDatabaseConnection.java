/*
 * Keeps one writable database handle obtained from the singleton SQLiteOpenHelper and tracks
 * whether it is open. open asks the helper for the writable database, which on first use runs the
 * helper's create or upgrade callbacks, and then marks the connection open. close closes the
 * helper and clears the flag. getDatabase is guarded by that flag, while getCachedDatabase returns
 * the stored handle without any check.
 */
package net.quaritor.mobicontrol.storage.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.storage.DatabaseNameAnnotation;
import net.quaritor.mobicontrol.storage.DatabaseVersionAnnotation;
import net.quaritor.mobicontrol.storage.upgrade.UpgradeStep;
import net.quaritor.mobicontrol.storage.upgrade.VersionPair;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Handle the physical connection for DB. Manages life cycle of connection to ensure
 * same connection is reused.
 * 
 */
public class ManagedDatabaseConnection
        implements DatabaseConnection {

    private final Context context;
    private final String databaseName;
    private final Integer version;
    private final SQLiteOpenHelper helper;
    /**
     * Kept after close, so getCachedDatabase may return a handle whose helper has already been
     * closed.
     */
    private SQLiteDatabase database;
    private final Integer initialVersion;
    private boolean opened = false;

    @Inject
    public ManagedDatabaseConnection(@NotNull final Context context, @DatabaseNameAnnotation final String databaseName, @DatabaseVersionAnnotation final Integer version,
            @NotNull final Map<VersionPair, UpgradeStep> options, final SQLiteOpenHelper helper) {
        this.context = context;
        this.databaseName = databaseName;
        this.version = version;
        this.initialVersion = version;
        this.helper = helper;
    }

    @Override
    public String getDatabasePath() {
        // Context.getDatabasePath resolves the name inside the app's private database directory,
        // whether or not the file exists yet.
        return context.getDatabasePath(databaseName).getAbsolutePath();
    }

    @Override
    public boolean isVersionChanged() {
        return !version.equals(initialVersion);
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // Fails before the first open and after close, since only open sets the flag.
        Preconditions.checkState(opened, "Database should be opened before accessing db instance.");
        return database;
    }

    @Override
    public SQLiteDatabase getCachedDatabase() {
        return database;
    }

    @Override
    public synchronized void open() {
        database = helper.getWritableDatabase();
        opened = true;
    }

    @Override
    public synchronized void close() {
        helper.close();
        opened = false;
    }
}
