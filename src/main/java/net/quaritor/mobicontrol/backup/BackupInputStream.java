/*
 * Produces a fresh database backup file when created and serves it to a reader in chunks of up to
 * 64 KiB. The constructor writes the backup through DatabaseBackupManager and records its size
 * before opening it, so getLength reports the whole file. close closes the stream and deletes the
 * file.
 */
package net.quaritor.mobicontrol.backup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage.DatabaseBackupException;
import net.quaritor.mobicontrol.storage.DatabaseBackupManager;
import net.quaritor.mobicontrol.util.FileUtils2;

public class BackupInputStream extends BackupSource {

	private static final int BUFFER_SIZE = 64 * 1024;

	private final LogDispatcher logger;
	private final String path;
	private final long length;
	private final InputStream stream;

	public BackupInputStream(final DatabaseBackupManager databaseBackupManager, final LogDispatcher logger)
			throws DatabaseBackupException, FileNotFoundException {
		this.logger = logger;
		path = databaseBackupManager.getBackupFileName();
		databaseBackupManager.backup(path);
		length = new File(path).length();
		stream = new BufferedInputStream(new FileInputStream(path), BUFFER_SIZE);
	}

	@Override
	public long getLength() {
		return length;
	}

	@Override
	public byte[] read() {
		byte[] data = null;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytes = stream.read(buffer);
			// A short read is copied into an exactly sized array so the caller gets only real
			// bytes. A full read hands back the buffer itself.
			if (bytes < BUFFER_SIZE) {
				data = new byte[bytes];
				System.arraycopy(buffer, 0, data, 0, bytes);
			} else {
				data = buffer;
			}
		} catch (IOException e) {
			// On an I/O error the failure is logged and null is returned.
			logger.errorWithCause("Cannot read database file", e);
		}
		return data;
	}

	@Override
	public void close() {
		try {
			stream.close();
			FileUtils2.deleteFile(path);
		} catch (IOException e) {
			logger.errorWithCause("Cannot close database file", e);
		}
	}

}
