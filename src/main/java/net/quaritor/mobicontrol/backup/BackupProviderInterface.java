/*
 * Entry point of the backup service: it returns the stream objects that move data out or in, and
 * any call may throw RemoteException.
 */
package net.quaritor.mobicontrol.backup;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Hands out the streams that copy the agent's database out (backup) and back in (restore).
 */
public interface BackupProviderInterface extends IInterface {

    BackupStream createBackupStream() throws RemoteException;

    RestoreStream createRestoreStream() throws RemoteException;
}
