package net.quaritor.mobicontrol.appcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

/**
 * Base class with common functions for managed application installation managers.
 * 
 */
public abstract class BaseManagedApplicationInstallationManager extends BaseApplicationInstallationManager {

	/**
	 * Maximum wait interval, in milliseconds, for package state changes.
	 */
	private static final int WAIT_MAX_TIMEOUT = 60000;

	private final PackageFileHelper packageFileHelper;

	private final MessageBus messageBus;

	final ApplicationInstallationInfoManager installationInfoManager;

	private final ApplicationLockManager applicationLockManager;

	/**
	 * Creates a new instance of the BaseManagedApplicationInstallationManager.
	 */
	protected BaseManagedApplicationInstallationManager(@NotNull final Context context,
			@NotNull final ApplicationInstallationInfoManager applicationInstallationInfoManager,
			@NotNull final ApplicationLockManager applicationLockManager,
			@NotNull final PackageFileHelper packageFileHelper, @NotNull final MessageBus messageBus,
			@NotNull final LogDispatcher logger) {
		super(context, logger);
		this.installationInfoManager = applicationInstallationInfoManager;
		this.applicationLockManager = applicationLockManager;
		this.packageFileHelper = packageFileHelper;
		this.messageBus = messageBus;
	}

	protected String getTag() {
		return getClass().getSimpleName();
	}

	protected MessageBus getMessageBus() {
		return messageBus;
	}

	protected PackageFileHelper getPackageFileHelper() {
		return packageFileHelper;
	}

	protected ApplicationLockManager getApplicationLockManager() {
		return applicationLockManager;
	}

	/**
	 * Add installed package to managed list by monitoring the ACTION_PACKAGE_ADDED
	 * 
	 * @param packageName
	 *            package to be installed
	 */
	protected void installPackageAddedCompletionCallback(final String packageName) {
		// Registers a receiver for ACTION_PACKAGE_ADDED. Because the action is ADDED, a checker
		// thread also starts, so this callback can be invoked from either one; it acts only when
		// both the package name and the action match.
		setCompletionCallback(packageName, Intent.ACTION_PACKAGE_ADDED, new PackageStatusCallback() {
			@Override
			public void onCompleted(final String pkgName, final String status, final boolean ok) {
				// check for installation completion only
				if (pkgName.equals(packageName) && Intent.ACTION_PACKAGE_ADDED.equals(status)) {
					getLogger().infof("[%s] Pkg {%s} installation completed, status=%s", getTag(),
							packageName, ok);

                // Coming from the receiver, ok means it managed to unregister itself; coming from
                // the checker, it means the package is installed at that moment.
                if (ok) {
					sendPackageNotification("net.quaritor.mobicontrol.PACKAGE_INSTALLED.mdm", packageName);
                }

					// add to managed installed list
					try {
						// The contains check keeps the managed list free of duplicates when
						// completion is reported more than once.
						if (ok && !installationInfoManager.getManagedInstalledList().contains(pkgName)) {
							// auto add installed application to the list
							installationInfoManager.addToManagedInstalledList(pkgName);
							installationInfoManager.commitManagedInstalledList();
						}
					} catch (ManagerGenericException e) {
						getLogger()
								.errorWithCausef(e,
										"[%s][installPackageAddedCompletionCallback] Error saving installed list to preferences",
										getTag());
					}
				}
			}
		});
	}

	/**
	 * Add installed package to managed list by monitoring the ACTION_PACKAGE_REPLACED
	 * 
	 * @param packageName
	 *            package to update
	 */
	protected void installPackageReplacedCompletionCallback(final String packageName) {
		setCompletionCallback(packageName, Intent.ACTION_PACKAGE_REPLACED, new PackageStatusCallback() {
			@Override
			public void onCompleted(final String pkgName, final String status, final boolean ok) {
				// check for installation completion only
				if (pkgName.equals(packageName) && Intent.ACTION_PACKAGE_REPLACED.equals(status)) {
					// An update can also report through the checker. Its loop waits for the
					// broadcast, so a missed broadcast is reported after about 62 s. A 60 s
					// re-check of the managed list follows.
					getLogger().infof("[%s] Pkg {%s} update completed, status=%s", getTag(), packageName, ok);

                if (ok) {
					sendPackageNotification("net.quaritor.mobicontrol.PACKAGE_INSTALLED.mdm", packageName);
                }

					// add to managed installed list
					try {
						if (ok && !installationInfoManager.getManagedInstalledList().contains(pkgName)) {
							// auto add updated application to the list
							installationInfoManager.addToManagedInstalledList(pkgName);
							installationInfoManager.commitManagedInstalledList();
						}
					} catch (ManagerGenericException e) {
						getLogger()
								.errorWithCausef(e,
										"[%s][installPackageReplacedCompletionCallback] Error saving installed list to preferences",
										getTag());
					}

					// wait for it to be added/removed from the managed list
					doDelayedUpdateCheck(packageName);
				}
			}
		});
	}

	/**
	 * Register package removed intent broadcast receiver.
	 * 
	 * @param packageName
	 *            package to be uninstalled
	 */
	protected void installPackageRemovedCompletionCallback(final String packageName) {
		// Removal gets no checker thread, so this callback runs only if the broadcast arrives.
		setCompletionCallback(packageName, Intent.ACTION_PACKAGE_REMOVED, new PackageStatusCallback() {
			@Override
			public void onCompleted(final String pkgName, final String status, final boolean ok) {
				if (pkgName.equals(packageName) && Intent.ACTION_PACKAGE_REMOVED.equals(status)) {
					getLogger().infof("[%s] Pkg {%s} uninstall completed, status=%s", getTag(), packageName, ok);
					if (ok) {
						sendPackageNotification("net.quaritor.mobicontrol.PACKAGE_UNINSTALLED.mdm", packageName);
					} else {
						getLogger().errorf("[%s] Error uninstalling package: %s", getTag(), packageName);
					}
				}
			}
		});
	}

	private BroadcastReceiver setPackageMonitor(final String packageName, final String action,
			final PackageStatusCallback statusCallback) {

		// Package broadcasts carry a package: URI, and a filter without that data scheme would not
		// match them.
		final IntentFilter filter = new IntentFilter(action);
		filter.addDataScheme("package");

		final BroadcastReceiver pReceiver = new PackageCallbackReceiver(packageName, action, statusCallback);

		// A registration failure is only logged. The receiver is still returned so that, for
		// installs and updates, the checker can report the installed state after its wait.
		try {
			getContext().registerReceiver(pReceiver, filter);
		} catch (RuntimeException ex) {
			getLogger().errorWithCause(
					"[BaseManagedApplicationInstallationManager][setPackageMonitor] Error registering broadcast receiver",
					ex);
		}

		return pReceiver;
	}

	private void setCompletionCallback(final String packageName, final String installStatus,
			final PackageStatusCallback statusCallback) {
		// register for package change events
		final BroadcastReceiver packageListener = setPackageMonitor(packageName, installStatus, statusCallback);

		// ADDED and REPLACED get a polling fallback in case the broadcast never arrives; REMOVED
		// relies on the broadcast alone.
		if (Intent.ACTION_PACKAGE_ADDED.equals(installStatus)
				|| Intent.ACTION_PACKAGE_REPLACED.equals(installStatus)) {
			// start thread to monitor the status
			new PackageInstallCompleteChecker(statusCallback, packageListener, installStatus, packageName)
					.start();
		}
	}

	/**
	 * Waits for a while and double checks whether the package was added back
	 * to the managed list or not.
	 * 
	 * @param packageName
	 *            package name
	 */
	final void doDelayedUpdateCheck(final String packageName) {
		// Fires once, WAIT_MAX_TIMEOUT (60 s) later, on a new Timer per call. It re-adds the
		// package if it is installed but absent from the managed list.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					if (isApplicationInstalled(packageName)
							&& !installationInfoManager.getManagedInstalledList().contains(packageName)) {
						getLogger().warningf("[%s] Adding back pkg {%s} to managed list ..", getTag(),
								packageName);
						// auto add installed application to the list
						installationInfoManager.addToManagedInstalledList(packageName);
						installationInfoManager.commitManagedInstalledList();
					}
				} catch (ManagerGenericException e) {
					getLogger().errorWithCausef(e, "[%s][doDelayedUpdateCheck] Error ", getTag());
				}
			}
		}, WAIT_MAX_TIMEOUT);
	}

	/**
	 * The package name travels under the "package" key of the message bundle.
	 */
	final void sendPackageNotification(final String action, final String packageName) {
		final Bundle b = new Bundle();
		b.putString("package", packageName);

		final Message2 msg = new Message2(action, null, b);
		messageBus.sendMessage(msg);
	}

	protected abstract boolean doVendorPackageInstall(String packageFile, boolean isExternalStorage);

	protected abstract boolean doVendorPackageUpdate(String packageFile);

	protected abstract boolean doVendorPackageUninstall(String packageName);

	protected abstract boolean isSupportedSDCardInstallation();

	/**
	 * success means different things depending on the caller; see PackageCallbackReceiver and
	 * PackageInstallCompleteChecker.
	 */
	interface PackageStatusCallback {
		void onCompleted(String packageName, String intentAction, boolean success);
	}

	/**
	 * Bound to one package and one action; broadcasts for anything else are ignored.
	 */
	static final class PackageCallbackReceiver extends BroadcastReceiverWrapper {

		private final String packageName;

		private final String intentAction;

		private final PackageStatusCallback statusCallback;

		private volatile boolean receiverHandled;

		/**
		 * Creates a new instance of the PackageCallbackReceiver.
		 */
		PackageCallbackReceiver(final String packageName, final String intentAction,
				final PackageStatusCallback statusCallback) {
			this.packageName = packageName;
			this.intentAction = intentAction;
			this.statusCallback = statusCallback;
		}

		@Override
		public void onProcess(final Context context, final Intent intent) {
			final Uri data = intent.getData();
			// A broadcast without data is treated as an empty package name.
			final String installedPackage = (data == null) ? "" : data.getSchemeSpecificPart();
			if (installedPackage.equals(packageName) && intentAction.equals(intent.getAction())) {
				// Marked handled before unregistering so the checker thread skips its own fallback
				// report.
				setReceiverHandled(true);

				boolean success = false;

				// success reflects only whether unregistering worked; a failure is swallowed and
				// reported as false.
				try {
					context.unregisterReceiver(this);
					success = true;
				} catch (RuntimeException ex) {
				}

				// Locks on the callback so this report and the checker's report never run it at
				// the same time.
				synchronized (statusCallback) {
					statusCallback.onCompleted(packageName, intentAction, success);
				}
			}
		}

		public boolean isReceiverHandled() {
			return receiverHandled;
		}

		public void setReceiverHandled(final boolean handled) {
			receiverHandled = handled;
		}

	}

	/**
	 * Polls until the package is installed (for updates, until the broadcast is handled) or
	 * WAIT_MAX_TIMEOUT elapses, then reports only if the receiver never handled the broadcast.
	 */
	final class PackageInstallCompleteChecker extends Thread {

		private static final int DELAY_PARAM = 500;

		private final PackageStatusCallback statusCallback;

		private final String packageName;

		private final String intentAction;

		private final BroadcastReceiver packageListener;

		/**
		 * Creates a new instance of the PackageInstallCompleteChecker.
		 */
		PackageInstallCompleteChecker(final PackageStatusCallback statusCallback,
				final BroadcastReceiver packageListener, final String intentAction, final String packageName) {
			super();

			this.statusCallback = statusCallback;
			this.packageListener = packageListener;
			this.intentAction = intentAction;
			this.packageName = packageName;
		}

		@Override
		public void run() {
			// wait a while before checking on the installation
			doDelay(DELAY_PARAM);

			// Polls once per second. The worst case is about 0.5 s + 60 s + 1 s + 0.5 s, roughly
			// 62 s in total.
			long timeStart = System.currentTimeMillis();
			while ((Intent.ACTION_PACKAGE_REPLACED.equals(intentAction) || !isApplicationInstalled(packageName))
					&& !((PackageCallbackReceiver) packageListener).isReceiverHandled()
					&& (System.currentTimeMillis() - timeStart) <= WAIT_MAX_TIMEOUT) {
				doDelay(1000);
			}
			// A final pause gives a late broadcast one more chance to be handled before the
			// fallback report.
			doDelay(DELAY_PARAM);

			// The cast holds because setCompletionCallback always passes the receiver built by
			// setPackageMonitor.
			if (!((PackageCallbackReceiver) packageListener).isReceiverHandled()) {
				// clear receiver if it did not get to unregister itself
				try {
					getContext().unregisterReceiver(packageListener);
				} catch (RuntimeException e) {
					getLogger().warningWithCause("Failed ", e);
				}

				// if it did not respond, report the current installation state
				synchronized (statusCallback) {
					// Reports the installed state at this moment, not any broadcast result.
					statusCallback.onCompleted(packageName, intentAction,
							isApplicationInstalled(packageName));
				}
			}
		}

		/**
		 * An interrupt is only logged; the wait ends early and the thread carries on.
		 */
		private void doDelay(final long delay) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				getLogger().debug(e);
			}
		}
	}
}
