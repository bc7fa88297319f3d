/*
 * Binder callback that stores the install result code and wakes the threads waiting on this
 * object's monitor.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.pm.IPackageInstallObserver;

/**
 * Receives the result of a Kyocera MDM package installation and wakes the waiting caller.
 */
class KyoceraPackageInstallObserver extends IPackageInstallObserver.Stub {

    private int operationResult;
    /**
     * Needed because operationResult also starts at 0; it is never reset, so one observer serves
     * one install.
     */
    private boolean resultAvailable;

    @Override
    public synchronized void packageInstalled(final String packageName, final int returnCode) {
        operationResult = returnCode;
        resultAvailable = true;
        notifyAll();
    }

    synchronized boolean isResultAvailable() {
        return resultAvailable;
    }

    synchronized int getOperationResult() {
        return operationResult;
    }
}
