/*
 * Records the status code reported when a package install finishes and wakes threads waiting on
 * this object's monitor. hasResult and getOperationResult read it under the same lock the callback
 * holds.
 */
package net.quaritor.mobicontrol.appcontrol.application;

import android.content.pm.IPackageInstallObserver;
import android.os.RemoteException;
import android.util.Log;

public class PackageInstallObserver extends IPackageInstallObserver.Stub {

    /**
     * Holds 0 until the callback runs; a positive status is logged as success, and zero or below
     * as failure.
     */
    private volatile int result;
    private volatile boolean finished;
    private static final String TAG = "soti";

    public synchronized int getOperationResult() {
        return result;
    }

    public synchronized boolean hasResult() {
        return finished;
    }

    @Override
    public void packageInstalled(String packageName, int status) throws RemoteException {
        synchronized (this) {

            if (status > 0) {
                Log.i(TAG, String.format("[PackageInstallObserver][packageInstalled] Application [%s] installed sucessfully", packageName));
            }
            else {
                Log.e(TAG, String.format("[PackageInstallObserver][packageInstalled] Application [%s] installation failed. Error code [%d]", packageName, status));
            }

            result = status;
            finished = true;
            notifyAll();
        }
    }
}
