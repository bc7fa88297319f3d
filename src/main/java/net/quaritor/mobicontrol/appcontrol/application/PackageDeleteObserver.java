/*
 * Receives the result of a package deletion through either of two callbacks, records it, and wakes
 * any thread waiting on this object's monitor. The callbacks take the same lock as the getters, so
 * a waiter that checks hasResult and then getOperationResult sees the finished flag together with
 * its result.
 */
package net.quaritor.mobicontrol.appcontrol.application;

import android.content.pm.IPackageDeleteObserver;
import android.os.RemoteException;
import android.util.Log;

public class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

    private static final String TAG = "pack";
    /**
     * Starts at -1, the value the boolean callback stores on failure, so only hasResult tells "not
     * yet reported" apart from "failed".
     */
    private volatile int result = -1;
    private volatile boolean finish;

    public synchronized int getOperationResult() {
        return result;
    }

    public void packageDeleted(boolean succeeded) throws RemoteException {
        synchronized (this) {
            result = succeeded ? 1 : -1;

            if (result > 0) {
                Log.d(TAG, String.format("PackageDeleteObserver.packageDeleted: result[%d]", result));
            }
            else {
                Log.e(TAG, String.format("PackageDeleteObserver.packageDeleted: result[%d]", result));
            }

            finish = true;
            notifyAll();
        }
    }

    public void packageDeleted(String packageName, int status) throws RemoteException {
        synchronized (this) {
            // The status is stored as given, unlike the boolean callback's 1/-1 mapping; only
            // values above zero are logged as success.
            result = status;

            if (result > 0) {
                Log.d(TAG, String.format("PackageDeleteObserver.packageDeleted: package[%s] status[%d]", packageName, result));
            }
            else {
                Log.e(TAG, String.format("PackageDeleteObserver.packageDeleted: package[%s] status[%d]", packageName, result));
            }

            finish = true;
            notifyAll();
        }
    }

    public synchronized boolean hasResult() {
        return finish;
    }
}
