/*
 * Callers write the blocks in order and finish with either commit or abort.
 */
package net.quaritor.mobicontrol.backup;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Writes a database backup in blocks and restores it on commit.
 */
public interface RestoreStream extends IInterface {

    boolean write(byte[] data) throws RemoteException;

    void commit() throws RemoteException;

    void abort() throws RemoteException;
}
