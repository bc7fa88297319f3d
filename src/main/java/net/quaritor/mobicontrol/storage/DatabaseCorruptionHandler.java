/*
 * SQLite corruption callback bound as the app's DatabaseErrorHandler. For a reported database it
 * closes the handle and, for each file involved, copies the file into the backup folder and then
 * deletes it. A closed handle is handled by its main path only; an open one by the paths of all
 * attached databases, falling back to the main path when they cannot be read.
 */
package net.quaritor.mobicontrol.storage;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.StreamUtils;

/**
 * Backs up and deletes database files that SQLite reports as corrupted.
 */
public class DatabaseCorruptionHandler implements DatabaseErrorHandler {
    private LogDispatcher logger;
    private Environment2 backupPaths;

    @Inject
    public DatabaseCorruptionHandler(LogDispatcher logger, Environment2 backupPaths) {
        this.logger = logger;
        this.backupPaths = backupPaths;
    }

    @Override
    public void onCorruption(SQLiteDatabase dbObj) {
        logMessage("Corruption reported by sqlite on database: " + dbObj.getPath());
        if (!dbObj.isOpen()) {
            removeCorruptedDatabase(dbObj.getPath());
            return;
        }

        List<Pair<String, String>> attachedDbs = null;
        try {
            // Android's list includes the main database, so the loop below covers the main file as
            // well as attached ones; the list is read before close because it needs an open
            // handle.
            attachedDbs = dbObj.getAttachedDbs();
            dbObj.close();
        } catch (SQLiteException e) {
            logger.warningWithCause("[Android30DatabaseErrorHandler][onCorruption] error preparing to remove corrupted DB", e);
        } finally {
           // If reading the list failed, attachedDbs is still null and only the main file is
           // backed up and deleted.
           if(Optional.fromNullable(attachedDbs).isPresent()) {
               for (Pair<String, String> p : attachedDbs) {
                   removeCorruptedDatabase(p.second);
               }
           }
           else {
               removeCorruptedDatabase(dbObj.getPath());
           }
        }
    }

    private void logMessage(String message) {
        logger.errorf("[Android30DatabaseErrorHandler]" + message, new Object[0]);
    }

    private void removeCorruptedDatabase(String path) {
        backupCorruptedDatabase(path);
        deleteDatabaseFile(path);
    }

    private void backupCorruptedDatabase(String dbFilePath) {
        if (!isInMemoryOrBlank(dbFilePath)) {
            String backupDir = backupPaths.getBackupFolder();
            File dbFile = new File(dbFilePath);
            String fileName = dbFile.getName();
            // The folder string and file name are joined with no separator, so the folder value
            // needs a trailing separator, e.g. "/backup/" and "settings" give "/backup/settings".
            File backupFile = new File(backupDir + fileName);

            // An existing backup is never overwritten, so only the first copy under a given file
            // name is kept, and the deletion afterwards still goes ahead.
            if (backupFile.exists()) {
                logger.errorf("Unable to backup corrupted database file, file exists", new Object[0]);
            } else {
                try {
                    StreamUtils.copyFile(dbFile, backupFile);
                } catch (IOException e) {
                    logger.errorf("Unable to backup corrupted database file, IOException", new Object[0]);
                }
            }
        }
    }

    private void deleteDatabaseFile(String fileName) {
        if (!isInMemoryOrBlank(fileName)) {
            logger.errorf("deleting the database file: " + fileName, new Object[0]);
            try {
                // A false return from delete is not logged; only thrown exceptions such as
                // SecurityException reach the warning.
                new File(fileName).delete();
            } catch (Exception e) {
                logger.warning("delete failed: " + e.getMessage());
            }
        }
    }

    private boolean isInMemoryOrBlank(String fileName) {
        // ":memory:" in any letter case names an in-memory database with no file, and a
        // whitespace-only path names none either; the path must not be null, since trim would then
        // throw.
        return ":memory:".equalsIgnoreCase(fileName) || fileName.trim().length() == 0;
    }
}
