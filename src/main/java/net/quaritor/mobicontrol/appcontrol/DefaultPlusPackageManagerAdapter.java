package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.appcontrol.application.InstallFlags;
import net.quaritor.mobicontrol.appcontrol.application.PackageDeleteObserver;
import net.quaritor.mobicontrol.appcontrol.application.PackageInstallObserver;

/**
 * Declares the system-level permissions that installPackage and deletePackage need.
 */
@Permissions(value = { @ApiSpec(permission = "android.permission.INSTALL_PACKAGES",
		visibility = ApiVisibility.System,
		target = PackageManager.class),
		@ApiSpec(permission = "android.permission.DELETE_PACKAGES",
				visibility = ApiVisibility.System,
				target = PackageManager.class) })
public class DefaultPlusPackageManagerAdapter implements PackageManagerAdapter {

	private final PackageManager packageManager;

	@Inject
	public DefaultPlusPackageManagerAdapter(Context context) {
		packageManager = context.getPackageManager();
	}

	@Override
	public int installApplication(String apkPath, InstallFlags installFlags) throws RemoteException, InterruptedException {
		PackageInstallObserver observer = new PackageInstallObserver();

		Uri packageURI = Uri.fromFile(new File(apkPath));

		// INSTALL_REPLACE_EXISTING is always added, so an already installed package is replaced.
		// The trailing null is the installer package name.
		packageManager.installPackage(packageURI, observer, (installFlags.getFlag() | InstallFlags.INSTALL_REPLACE_EXISTING.getFlag()), null);

		// Blocks the caller until the observer reports a result. The loop re-checks after every
		// wake-up, and an interrupt propagates as InterruptedException.
		synchronized (observer) {
			while (!observer.hasResult()) {
				observer.wait();
			}
		}
		return observer.getOperationResult();
	}

	@Override
	public int uninstallApplication(String packageName) throws RemoteException, InterruptedException {
		// Flags 0 requests a plain delete with no extra options.
		return uninstallApplication(packageName, 0);
	}

	private int uninstallApplication(String packageName, int flags) throws RemoteException, InterruptedException {
		PackageDeleteObserver observer = new PackageDeleteObserver();

		packageManager.deletePackage(packageName, observer, flags);

		synchronized (observer) {
			while (!observer.hasResult()) {
				observer.wait();
			}
		}

		return observer.getOperationResult();
	}
}
