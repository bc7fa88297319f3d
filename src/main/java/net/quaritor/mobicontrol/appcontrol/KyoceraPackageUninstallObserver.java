/*
 * Binder callback that stores the delete result code and wakes the threads waiting on this
 * object's monitor.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.pm.IPackageDeleteObserver;

/**
 * Receives the result of a Kyocera MDM package removal and wakes the waiting caller.
 */
class KyoceraPackageUninstallObserver extends IPackageDeleteObserver.Stub {

    private int operationResult;
    private boolean resultAvailable;

    @Override
    public synchronized void packageDeleted(final String packageName, final int returnCode) {
        operationResult = returnCode;
        resultAvailable = true;
        // A waiter should check isResultAvailable in a loop under the same lock, since the result
        // may arrive before it starts waiting.
        notifyAll();
    }

    synchronized boolean isResultAvailable() {
        return resultAvailable;
    }

    synchronized int getOperationResult() {
        return operationResult;
    }
}
