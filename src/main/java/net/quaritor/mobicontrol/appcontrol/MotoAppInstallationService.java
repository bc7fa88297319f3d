/*
 * Wraps an external installer service reached through ExternalService and turns its asynchronous
 * install and uninstall into blocking calls. Each call passes a fresh observer to the remote
 * method, waits on that observer's monitor until it reports a result, and returns the observer's
 * integer result code.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.appcontrol.application.InstallFlags;
import net.quaritor.mobicontrol.appcontrol.application.PackageDeleteObserver;
import net.quaritor.mobicontrol.appcontrol.application.PackageInstallObserver;
import net.quaritor.mobicontrol.service.ExternalService;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@ApiSpec(name = "com.zalvidor.emdk.proxyframework.permission.BIND_APP_INSTALL_UNINSTALL",
        targetClass = com.zalvidor.emdk.proxyframework.IAppInstallerService.class)
public class MotoAppInstallationService extends ExternalService<com.zalvidor.emdk.proxyframework.IAppInstallerService> implements PackageManagerAdapter {

    @Inject
    public MotoAppInstallationService(@NotNull Context context, @NotNull LogDispatcher logger) {
        super(context, logger);
    }

    @Override
    protected com.zalvidor.emdk.proxyframework.IAppInstallerService getFromBinder(IBinder iBinder) {
        return com.zalvidor.emdk.proxyframework.IAppInstallerService.Stub.asInterface(iBinder);
    }

    /**
     * Synchronized on this instance, so concurrent callers obtain the service one at a time.
     */
    private synchronized com.zalvidor.emdk.proxyframework.IAppInstallerService getService() throws RemoteException {
        return getService(com.zalvidor.emdk.proxyframework.IAppInstallerService.class);
    }

    @Override
    public int installApplication(String packageFileName, InstallFlags installFlags) throws RemoteException, InterruptedException {
        PackageInstallObserver pio = new PackageInstallObserver();
        Uri fileUri = Uri.fromFile(new File(packageFileName));
        // The file path is passed as a file Uri, with this class's canonical name as the last
        // argument.
        getService().installPackage(fileUri, pio, installFlags.getFlag(), MotoAppInstallationService.class.getCanonicalName());
        // The loop re-checks hasResult after every wakeup and blocks until the observer reports.
        // An interrupt surfaces as InterruptedException to the caller.
        synchronized (pio) {
            while (!pio.hasResult()) {
                pio.wait();
            }
        }
        return pio.getOperationResult();
    }

    @Override
    public int uninstallApplication(String packageName) throws RemoteException, InterruptedException {
        PackageDeleteObserver pdo = new PackageDeleteObserver();
        // Delete is requested with flags 0, and the call then waits the same way as for
        // installation.
        getService().deletePackage(packageName, pdo, 0);
        synchronized (pdo) {
            while (!pdo.hasResult()) {
                pdo.wait();
            }
        }
        return pdo.getOperationResult();
    }
}
