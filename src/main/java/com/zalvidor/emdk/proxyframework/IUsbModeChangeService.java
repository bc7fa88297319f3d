package com.zalvidor.emdk.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Setters report their outcome as a boolean. Getters return the mode as a plain int whose values
 * the implementation defines.
 */
public interface IUsbModeChangeService extends IInterface {
   boolean setUsbMassStorageMode(boolean enabled) throws RemoteException;

   int getUsbMassStorageMode() throws RemoteException;

   boolean setAdbDebugMode(boolean enabled) throws RemoteException;

   int getAdbDebugMode() throws RemoteException;
}
