/*
 * Connects Android's SQLiteOpenHelper lifecycle to the injected DatabaseUpgrader. Guice supplies
 * the database name, version and corruption handler, and the constructor hands them to the base
 * class. The create and upgrade callbacks that the base class fires on first open or on a version
 * change are forwarded unchanged, with the configured version passed to create.
 */
package net.quaritor.mobicontrol.storage;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.storage.upgrade.DatabaseUpgrader;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the settings database and delegates schema creation and upgrades to {@link DatabaseUpgrader}.
 */
public class AppSqliteOpenHelper extends SQLiteOpenHelper {
    private final int version;
    private final DatabaseUpgrader schemaCallback;

    @Inject
    public AppSqliteOpenHelper(@NotNull Context context, @DatabaseNameAnnotation String databaseName,
            @DatabaseVersionAnnotation Integer databaseVersionInt,
            @NotNull DatabaseUpgrader schemaCallback,
            DatabaseErrorHandler handler) {
        // The null cursor factory selects SQLite's default cursors; a null version Integer would
        // throw here on unboxing.
        super(context, databaseName, null, databaseVersionInt.intValue(), handler);
        // Kept because onCreate receives no version, and create needs the target schema version.
        this.version = databaseVersionInt;
        this.schemaCallback = schemaCallback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.schemaCallback.create(db, this.version);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.schemaCallback.upgrade(db, oldVersion, newVersion);
    }
}
