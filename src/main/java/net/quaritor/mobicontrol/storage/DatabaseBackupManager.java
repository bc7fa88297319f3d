/*
 * Copies the database file to a backup path and back, closing the shared DatabaseConnection around
 * each copy and reopening it afterwards even when the copy fails. Both public operations are
 * synchronized on the instance, so a backup and a restore never interleave their close, copy and
 * reopen steps.
 */
package net.quaritor.mobicontrol.storage;

import android.content.Context;

import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.storage.helper.DatabaseConnection;
import net.quaritor.mobicontrol.storage2.FileSystem;

public class DatabaseBackupManager {
    private final Context context;
    private final DatabaseConnection connection;
    private final MessageBus dispatcher;
    private final FileSystem fileManager;
    private final LogDispatcher logger;

    @Inject
    public DatabaseBackupManager(Context context, DatabaseConnection connection,
                                 MessageBus dispatcher, FileSystem fileManager,
                                 LogDispatcher logger) {
        this.context = context;
        this.connection = connection;
        this.dispatcher = dispatcher;
        this.fileManager = fileManager;
        this.logger = logger;
    }

    public String getBackupFileName() {
        // Appends ".bak" to whatever the connection reports, e.g. "settings" gives "settings.bak".
        return connection.getDatabasePath() + ".bak";
    }

    public synchronized void backup(String backupPath) throws DatabaseBackupException {
        try {
            performBackup(backupPath);
        } catch (IOException e) {
            throw new DatabaseBackupException(e);
        } finally {
            // Reopening in finally leaves the connection usable after a failed copy as well as a
            // successful one.
            connection.open();
        }
    }

    private void performBackup(String backupPath) throws IOException {
        // The full file path is resolved before closing, and the connection is closed so the file
        // is not being written during the copy.
        String sourcePath = context.getDatabasePath(connection.getDatabasePath()).getAbsolutePath();
        connection.close();
        logger.debugf("Backing up database from %s to %s", sourcePath, backupPath);
        fileManager.copyFile(sourcePath, backupPath);
    }

    public synchronized void restore(String backupPath) throws DatabaseBackupException {
        try {
            performRestore(backupPath);
        } catch (MessageBusException e) {
            throw new DatabaseBackupException(e);
        } catch (IOException e) {
            throw new DatabaseBackupException(e);
        } finally {
            connection.open();
        }
    }

    private void performRestore(String backupPath) throws MessageBusException, IOException {
        String targetPath = context.getDatabasePath(connection.getDatabasePath()).getAbsolutePath();
        // Other components are told to disconnect before the file underneath them is replaced; if
        // sending fails, no copy happens and the finally block reopens the connection.
        dispatcher.sendMessage(ServiceCommand.DISCONNECT.asMessage());
        // Opening and then closing leaves the connection closed while the backup is copied over
        // the live file, whatever state it was in before.
        connection.open();
        connection.close();
        logger.debugf("Restoring database from %s to %s", backupPath, targetPath );
        fileManager.copyFile(backupPath, targetPath);
    }
}
