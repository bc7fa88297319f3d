package com.zalvidor.emdk.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each method is a blocking remote call and can throw RemoteException if the remote process dies.
 */
public interface IPrivilegedCommandRunner extends IInterface {
   int execute(String command) throws RemoteException;

   void writeInput(int handle, byte[] buffer) throws RemoteException;

   int readOutput(int handle, byte[] buffer, int length) throws RemoteException;

   int readError(int handle, byte[] buffer, int length) throws RemoteException;

   boolean wait(int handle, int timeout) throws RemoteException;

   int exit(int handle, int timeout) throws RemoteException;
}
