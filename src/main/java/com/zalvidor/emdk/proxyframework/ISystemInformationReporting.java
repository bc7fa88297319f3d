package com.zalvidor.emdk.proxyframework;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * read fills buf on the remote side, and the contents are copied back to the caller after the
 * call.
 */
public interface ISystemInformationReporting extends IInterface {
   int open(String file) throws RemoteException;

   void close(int fd) throws RemoteException;

   int read(int fd, byte[] buf) throws RemoteException;

   String[] list(String dir) throws RemoteException;

   String getMXVersionInfo() throws RemoteException;
}
