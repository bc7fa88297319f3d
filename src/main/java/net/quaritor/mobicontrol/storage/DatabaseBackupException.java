/*
 * Checked wrapper that carries the I/O or message-bus failure of a backup or restore as its cause.
 */
package net.quaritor.mobicontrol.storage;

public class DatabaseBackupException extends Exception {
    public DatabaseBackupException(Throwable cause) {
        super(cause);
    }
}
