/*
 * Receives restore data from a client into the file named by the database backup manager, then
 * applies it. Callers write chunks and then either commit, which closes the file and restores the
 * database from it, or abort, which closes and deletes it. Failures inside commit are logged and
 * rethrown as RemoteException so they can cross the binder.
 */
package net.quaritor.mobicontrol.backup;

import android.os.RemoteException;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.DatabaseBackupException;
import net.quaritor.mobicontrol.storage.DatabaseBackupManager;
import net.quaritor.mobicontrol.util.FileUtils2;

public class RestoreOutputStream extends RestoreTarget {

	private final LogDispatcher logger;
	private final DatabaseBackupManager databaseBackupManager;
	private final String path;
	private final OutputStream output;

	public RestoreOutputStream(final DatabaseBackupManager databaseBackupManager, final LogDispatcher logger)
			throws FileNotFoundException {
		this.databaseBackupManager = databaseBackupManager;
		this.logger = logger;
		path = databaseBackupManager.getBackupFileName();
		// FileOutputStream replaces any existing content, so every restore starts from an empty
		// file.
		output = new BufferedOutputStream(new FileOutputStream(path));
	}

	@Override
	public boolean write(final byte[] data) {
		// Errors are reported through the return value rather than an exception, and the
		// controller turns false into an abort.
		boolean result;
		try {
			output.write(data);
			result = true;
		} catch (IOException e) {
			logger.errorWithCause("Cannot write database backup", e);
			result = false;
		}
		return result;
	}

	@Override
	public void commit() throws RemoteException {
		try {
			output.close();
			databaseBackupManager.restore(path);
			// The file is removed only after a successful restore; on failure commit throws and
			// the caller's abort removes it.
			deleteFile();
		} catch (IOException e) {
			logger.errorWithCause("Failed to restore database backup", e);
			throw new RemoteException(e.getMessage());
		} catch (DatabaseBackupException e) {
			logger.errorWithCause("Failed to restore database backup", e);
			throw new RemoteException(e.getMessage());
		}
	}

	@Override
	public void abort() {
		try {
			output.close();
		} catch (IOException e) {
			logger.errorf("Failed to close backup file stream");
		}
		// The file is deleted even when closing the stream fails.
		deleteFile();
	}

	private void deleteFile() {
		FileUtils2.deleteFile(path);
	}

}
