/*
 * Contract for blocking silent install and uninstall; besides remote errors, callers must handle
 * being interrupted while waiting for the result.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.os.RemoteException;

import net.quaritor.mobicontrol.appcontrol.application.InstallFlags;

/**
 * Installs and removes packages silently; both calls block until the platform reports the result
 * code (positive: success).
 */
public interface PackageManagerAdapter {

    int installApplication(String apkPath, InstallFlags installFlags) throws RemoteException, InterruptedException;

    int uninstallApplication(String packageName) throws RemoteException, InterruptedException;
}
