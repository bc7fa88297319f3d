package net.quaritor.mobicontrol.service;

import android.os.RemoteException;

/**
 * Interface for clients to give execution results.
 *
 * Used in remote service connections.
 */
public interface RemoteCallback<T> {
    /**
     * May throw RemoteException, which SimpleServiceCallback logs instead of passing on.
     */
    void onResult(T data) throws RemoteException;
}
