/*
 * Static state for the shields. appContext is taken from the first caller and shared by every
 * shield started here, and each shield field is null whenever that shield is stopped. The refresh
 * methods compare each preference with its field and start or stop the shield so the two match.
 * Screen events pause or resume only an existing monitor. releaseAll stops both shields, and
 * release clears the context only once neither runs. start and applyState hand the work to
 * ActiveProtectionService. The shield methods are synchronized on the class, so they never
 * interleave.
 */
package com.obdator.engine;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the engine's application context and runs the shields whose preferences are on (master
 * switch included): the execution shield's ForegroundMonitor and the file system shield's
 * DownloadsWatcher. ActiveProtectionService sets them up and releases them; preference changes,
 * screen and storage events refresh them.
 */
final class ContextGuard {

	/**
	 * Permissions the engine's own components need to run.
	 */
	private static final String[] REQUIRED_PERMISSIONS = { Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED };

	/**
	 * An application context, not an Activity's, so holding it statically keeps no screen alive;
	 * it is null until ensureInitialized runs and again after release or clear.
	 */
	private static Context appContext = null;
	/**
	 * Null exactly when the execution shield is not running; refreshExecution and releaseAll keep
	 * that true.
	 */
	private static ForegroundMonitor foregroundMonitor = null;
	private static DownloadsWatcher downloadsWatcher = null;

	private ContextGuard() {
	}

	/**
	 * @throws IllegalArgumentException for a null context
	 */
	static void checkContext(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
	}

	static synchronized void ensureInitialized(Context context) {
		checkContext(context);
		// Only the first context is kept; later calls reuse it even when they pass a different
		// one.
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
	}

	static boolean hasPermissions(Context context) {
		if (context == null) {
			return false;
		}
		for (String permission : REQUIRED_PERMISSIONS) {
			// checkCallingOrSelfPermission also accepts a permission held by a calling process,
			// not only by this app.
			if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts active protection after a reboot, with the ongoing notification the host saved, when
	 * the master switch is on and the license asks for persistent protection.
	 */
	static void start(Context context, boolean afterBoot) {
		ensureInitialized(context);
		// After a boot the master switch alone is not enough, because the license must also set
		// OPTION_PERSISTENT; a start that is not after a boot needs only the switch.
		if (ActiveProtection.getMasterSwitchEnabled(context)
				&& (!afterBoot || EngineLicenseManager.isInitOptionSet(context, InitOptionsEnum.OPTION_PERSISTENT))) {
			Notification notification = null;
			int id = AppPreferencesEngine.getIntPreference(context, "PREF_ONGOING_NOTIFICATION_ID", 0);
			String activity = AppPreferencesEngine.getStringPreference(context, "PREF_ONGOING_NOTIFICATION_ACTIVITY", "");
			// An empty activity name means no notification was saved, so the service starts with a
			// null notification.
			if (activity.length() > 0) {
				try {
					notification = new ActiveProtection.OngoingNotification(context,
							AppPreferencesEngine.getIntPreference(context, "PREF_ONGOING_NOTIFICATION_ICON", 0),
							AppPreferencesEngine.getStringPreference(context, "PREF_ONGOING_NOTIFICATION_TITLE", ""),
							AppPreferencesEngine.getStringPreference(context, "PREF_ONGOING_NOTIFICATION_TEXT", ""),
							AppPreferencesEngine.getStringPreference(context, "PREF_ONGOING_NOTIFICATION_TICKER", ""),
							Class.forName(activity)).build(context);
				} catch (ClassNotFoundException e) {
					// A saved activity class that can no longer be loaded leaves the notification
					// null instead of stopping the start.
					Logging.w("Ongoing notification activity not found: " + activity);
				}
			}
			ActiveProtectionService.start(context, null, notification, id);
		}
	}

	/**
	 * Keeps the ongoing notification's settings, so start can show it again after a reboot.
	 */
	static void saveNotification(Context context, int id, int icon, String title, String text, String ticker, Class<?> activityClass) {
		checkContext(context);
		AppPreferencesEngine.setIntPreference(context, "PREF_ONGOING_NOTIFICATION_ID", id);
		AppPreferencesEngine.setIntPreference(context, "PREF_ONGOING_NOTIFICATION_ICON", icon);
		// Nulls are stored as empty strings; start treats an empty activity name as no saved
		// notification.
		AppPreferencesEngine.setStringPreference(context, "PREF_ONGOING_NOTIFICATION_TITLE", title == null ? "" : title);
		AppPreferencesEngine.setStringPreference(context, "PREF_ONGOING_NOTIFICATION_TEXT", text == null ? "" : text);
		AppPreferencesEngine.setStringPreference(context, "PREF_ONGOING_NOTIFICATION_TICKER", ticker == null ? "" : ticker);
		AppPreferencesEngine.setStringPreference(context, "PREF_ONGOING_NOTIFICATION_ACTIVITY", activityClass == null ? "" : activityClass.getName());
	}

	/**
	 * Sets each shield to its preference.
	 */
	static synchronized void refresh(Context context) {
		refreshShields(context);
		refreshExecution(context);
	}

	/**
	 * Runs the file system shield while it is enabled.
	 */
	static synchronized void refreshShields(Context context) {
		ensureInitialized(context);
		boolean on = ActiveProtection.getFileSystemShieldEnabled(context);
		// Both checks make repeated calls with the same preference start or stop nothing.
		if (on && downloadsWatcher == null) {
			downloadsWatcher = new DownloadsWatcher(appContext);
			downloadsWatcher.start();
		} else if (!on && downloadsWatcher != null) {
			downloadsWatcher.stop();
			downloadsWatcher = null;
		}
	}

	/**
	 * Runs the foreground monitor while the execution shield is enabled or the device is in
	 * lockdown.
	 */
	static synchronized void refreshExecution(Context context) {
		ensureInitialized(context);
		// Lockdown keeps the monitor running even when the execution shield preference is off.
		boolean on = ActiveProtection.getExecutionShieldEnabled(context) || ForegroundMonitor.isInLockdown(context);
		if (on && foregroundMonitor == null) {
			foregroundMonitor = new ForegroundMonitor(appContext);
		} else if (!on && foregroundMonitor != null) {
			foregroundMonitor.stop();
			foregroundMonitor = null;
		}
	}

	/**
	 * Pauses the foreground monitor while the screen is off.
	 */
	static synchronized void screenOff(Context context) {
		// Does nothing while no monitor exists, so screen events that arrive before setup are
		// ignored.
		if (foregroundMonitor != null) {
			foregroundMonitor.suspend();
		}
	}

	static synchronized void screenOn(Context context) {
		if (foregroundMonitor != null) {
			foregroundMonitor.resume();
		}
	}

	/**
	 * Drops the file system shield's watchers, so the next refresh watches the storage roots as
	 * they are now.
	 */
	static synchronized void reset() {
		// Only the watcher is dropped; the foreground monitor keeps running.
		if (downloadsWatcher != null) {
			downloadsWatcher.stop();
			downloadsWatcher = null;
		}
	}

	/**
	 * Restarts a running protection service, which sets up its observers for the current options.
	 */
	static void reset(Context context) {
		checkContext(context);
		// Nothing happens while the service is not running.
		if (ActiveProtectionService.isRunning()) {
			ActiveProtectionService.recycle(context);
		}
	}

	/**
	 * Stops the shields until the next refresh.
	 */
	static synchronized void stop(Context context) {
		// Uses the same steps as releaseAll; appContext is kept, so a later refresh starts the
		// shields again with the same context.
		releaseAll();
	}

	/**
	 * Lets go of the context a one-off task held, unless a shield still runs.
	 */
	static synchronized void release(Context context) {
		// While either shield still runs, the shared context stays, since those shields were built
		// with it.
		if (foregroundMonitor == null && downloadsWatcher == null) {
			appContext = null;
		}
	}

	/**
	 * Stops every running shield.
	 */
	static synchronized void releaseAll() {
		// reset stops the watcher first, then the monitor is stopped here, and both fields end as
		// null.
		reset();
		if (foregroundMonitor != null) {
			foregroundMonitor.stop();
			foregroundMonitor = null;
		}
	}

	static synchronized void clear() {
		// Clears only the context; any running shield is left as it is.
		appContext = null;
	}

	/**
	 * Called when the protection service ends without a shutdown request, as on a recycle: with
	 * restart, protection comes back if the master switch is still on.
	 */
	static void applyState(Context context, boolean restart) {
		// Without restart, or with the master switch off, the service stays down; a restart sends
		// no notification and id 0.
		if (restart && ActiveProtection.getMasterSwitchEnabled(context)) {
			ActiveProtectionService.start(context, null, null, 0);
		}
	}
}
