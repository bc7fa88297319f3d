/*
 * Installs and uninstalls packages without user interaction and blocks the caller until the
 * platform reports a result. Installing opens a PackageInstaller session, copies the APK file into
 * it and commits with a PendingIntent. That intent's broadcast reaches a one-shot receiver
 * registered for the session's own action, and the receiver passes 1 or -1 to the install
 * observer. Uninstalling hands a delete observer to PackageManager.deletePackage. Both public
 * methods then wait on the observer's monitor until it has a result and return its operation code.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import com.google.common.io.ByteStreams;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.appcontrol.application.InstallFlags;
import net.quaritor.mobicontrol.appcontrol.application.PackageDeleteObserver;
import net.quaritor.mobicontrol.appcontrol.application.PackageInstallObserver;

@Permissions(value = { @ApiSpec(permission = "android.permission.INSTALL_PACKAGES",
		visibility = ApiVisibility.System,
		target = PackageManager.class),
		@ApiSpec(permission = "android.permission.DELETE_PACKAGES",
				visibility = ApiVisibility.System,
				target = PackageManager.class) })
public class DefaultPlusPackageManagerAdapter implements PackageManagerAdapter {

	// The session id is appended, e.g. session 42 gives an action ending in "INSTALL_STATUS.42",
	// so each install has its own receiver and broadcast.
	private static final String ACTION_INSTALL_STATUS = "net.quaritor.mobicontrol.appcontrol.INSTALL_STATUS.";

	private final Context context;
	private final PackageManager packageManager;

	@Inject
	public DefaultPlusPackageManagerAdapter(Context context) {
		this.context = context;
		packageManager = context.getPackageManager();
	}

	@Override
	public int installApplication(String apkPath, InstallFlags installFlags) throws RemoteException, InterruptedException {
		PackageInstallObserver observer = new PackageInstallObserver();

		// The URI only carries the path; installPackage reads it back with getPath to open the
		// file.
		Uri packageURI = Uri.fromFile(new File(apkPath));

		// An already installed package is replaced.
		installPackage(packageURI, observer, installFlags);

		synchronized (observer) {
			// Checking hasResult before each wait covers a result that arrived before the lock was
			// taken, and spurious wakeups. There is no timeout, and an interrupt ends the wait
			// with InterruptedException.
			while (!observer.hasResult()) {
				observer.wait();
			}
		}
		return observer.getOperationResult();
	}

	@Override
	public int uninstallApplication(String packageName) throws RemoteException, InterruptedException {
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

	/**
	 * Installs through a package installer session, the platform's install call (a session always
	 * replaces an installed package); the session's status broadcast goes to the observer: 1 on
	 * success (a broadcast without status means success), -1 otherwise.
	 */
	private void installPackage(final Uri packageUri, final PackageInstallObserver observer, final InstallFlags installFlags)
			throws RemoteException {
		final PackageInstaller installer = packageManager.getPackageInstaller();
		final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
		// Only INSTALL_EXTERNAL changes the install location; any other flag keeps the platform
		// default.
		if (installFlags == InstallFlags.INSTALL_EXTERNAL) {
			params.setInstallLocation(PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL);
		}
		try {
			final int sessionId = installer.createSession(params);
			final String action = ACTION_INSTALL_STATUS + sessionId;
			// The receiver is registered before commit so the status broadcast cannot arrive
			// before anything listens for it, and RECEIVER_NOT_EXPORTED limits it to broadcasts
			// from this app.
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(final Context receiverContext, final Intent intent) {
					// Unregistering first makes the receiver handle a single status broadcast.
					receiverContext.unregisterReceiver(this);
					final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
					try {
						observer.packageInstalled(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME),
								status == PackageInstaller.STATUS_SUCCESS ? 1 : -1);
					} catch (RemoteException e) {
						// Local callback: nothing to recover.
					}
				}
			}, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
			// If copying fails, the session is closed uncommitted and the IOException becomes a
			// RemoteException, so installApplication throws before it starts waiting.
			try (PackageInstaller.Session session = installer.openSession(sessionId)) {
				try (InputStream in = new FileInputStream(packageUri.getPath());
					 OutputStream out = session.openWrite("base.apk", 0, -1)) {
					ByteStreams.copy(in, out);
					// fsync makes sure the written bytes are persisted before the session is
					// committed.
					session.fsync(out);
				}
				final Intent statusIntent = new Intent(action).setPackage(context.getPackageName());
				// Using the session id as request code keeps one PendingIntent per session, and
				// FLAG_MUTABLE lets the installer add its status extras to the intent.
				session.commit(PendingIntent.getBroadcast(context, sessionId, statusIntent, PendingIntent.FLAG_MUTABLE).getIntentSender());
			}
		} catch (IOException e) {
			throw new RemoteException(e.getMessage());
		}
	}
}
