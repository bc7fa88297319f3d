/*
 * An application manager that delegates data wiping and running checks to an activity manager
 * adapter, wrapping any exception in ManagerGenericException. createApplicationInfo builds an
 * application record from a PackageInfo and treats a failed running check as not running. This
 * manager never reports managed info as removed.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.application.ActivityManagerAdapter;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class PlusApplicationManager extends BaseApplicationManager {
	private final ActivityManagerAdapter activityManager;

	/**
	 * Create application manager.
	 */
	@Inject
	public PlusApplicationManager(Context context, LogDispatcher logger, ActivityManagerAdapter activityManager) {
		super(context, logger);
		this.activityManager = activityManager;
	}

	@Override
	public boolean wipeApplicationData(String packageName) throws ManagerGenericException {
		try {
			return activityManager.wipeApplicationData(packageName);
		} catch (Exception e) {
			throw new ManagerGenericException("Wipe application data failed", e);
		}
	}

	@Override
	public boolean isApplicationRunning(String packageName) throws ManagerGenericException {
		try {
			return activityManager.getApplicationIsRunning(packageName);
		} catch (Exception e) {
			throw new ManagerGenericException("Could not check if application is running: " + packageName, e);
		}
	}

	@Override
	public ApplicationInfo createApplicationInfo(PackageInfo packageInfo) {
		boolean isRunning = false;
		try {
			// A failed running check is logged as a warning and isRunning stays false, so one
			// unreadable package does not stop the record from being built.
			isRunning = isApplicationRunning(packageInfo.packageName);
		} catch (ManagerGenericException e) {
			getLogger().warningWithCause("[PlusApplicationManager][createApplicationInfo] ", e);
		}
		// The enabled flag comes from the PackageInfo snapshot rather than a fresh query, so it
		// reflects the state at the time that info was fetched.
		boolean isEnabled = packageInfo.applicationInfo.enabled;
		String label = getApplicationName(packageInfo.applicationInfo);
		return new ApplicationInfo.Builder<>(label, packageInfo).running(isRunning).enabled(isEnabled).build();
	}

	@Override
	public boolean removeManagedInfoForApplication(String packageName) {
		return false;
	}
}
