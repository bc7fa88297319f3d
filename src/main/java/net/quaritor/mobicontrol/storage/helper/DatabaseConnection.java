/*
 * Access to a SQLite handle with explicit open and close, its file path and a version-change flag.
 */
package net.quaritor.mobicontrol.storage.helper;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseConnection {

    SQLiteDatabase getDatabase();

    void open();

    void close();

    SQLiteDatabase getCachedDatabase();

    String getDatabasePath();

    boolean isVersionChanged();
}
