/*
 * Provider handed to bound clients that builds a new backup or restore stream over the shared
 * DatabaseBackupManager for each request. Construction failures are logged and turned into a null
 * return instead of an exception.
 */
package net.quaritor.mobicontrol.backup;

import android.os.RemoteException;

import com.google.inject.Inject;

import java.io.FileNotFoundException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.DatabaseBackupException;
import net.quaritor.mobicontrol.storage.DatabaseBackupManager;

public class BackupStreamFactory extends BackupProvider {

	private final DatabaseBackupManager backupManager;
	private final LogDispatcher logger;

	@Inject
	public BackupStreamFactory(final DatabaseBackupManager backupManager, final LogDispatcher logger) {
		this.backupManager = backupManager;
		this.logger = logger;
	}

	@Override
	public BackupStream createBackupStream() throws RemoteException {
		BackupStream stream = null;
		try {
			logger.debug("Creating new BackupInputStream");
			// Creating this stream already writes a new backup file, so each call costs a full
			// database backup.
			stream = new BackupInputStream(backupManager, logger);
		} catch (DatabaseBackupException e) {
			logger.errorWithCause("Cannot create BackupInputStream", e);
		} catch (FileNotFoundException e) {
			logger.errorWithCause("Back up file not specified", e);
		}
		return stream;
	}

	@Override
	public RestoreStream createRestoreStream() throws RemoteException {
		RestoreStream stream = null;
		try {
			logger.debug("Creating new RestoreInputStream");
			// The stream opens the file named by getBackupFileName for writing.
			stream = new RestoreOutputStream(backupManager, logger);
		} catch (FileNotFoundException e) {
			logger.errorWithCause("Cannot create RestoreOutputStream", e);
		}
		return stream;
	}

}
