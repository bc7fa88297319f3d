/*
 * Callers can read getLength first, then call read until it returns an empty block, and then
 * close.
 */
package net.quaritor.mobicontrol.backup;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Reads a database backup in blocks.
 */
public interface BackupStream extends IInterface {

    long getLength() throws RemoteException;

    /**
     * @return the next block; empty at the end
     */
    byte[] read() throws RemoteException;

    void close() throws RemoteException;
}
