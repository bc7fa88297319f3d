/*
 * Binder interface for running a script, shared by the service stub and the client proxy.
 */
package net.quaritor.mobicontrol.apiservice;

import android.os.IInterface;
import android.os.RemoteException;

public interface IApiService extends IInterface {
    void executeScript(final String scriptText) throws RemoteException;
}
