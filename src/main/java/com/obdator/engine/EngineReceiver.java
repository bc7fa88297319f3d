/*
 * Receives system broadcasts for the engine, classifies each action and routes it to a handler.
 * The handlers notify monitors, start background scans or update the context guard. A single
 * lazily created instance is registered at runtime for screen on/off, package replaced/removed and
 * connectivity changes; connectivity and any other unclassified action is forwarded unchanged to
 * MonitorIntents. A flag tracks registration, so registering always unregisters first and
 * unregistering is skipped when nothing is registered. A package install also completes a pending
 * quarantine restore by deleting the quarantined item once that package appears.
 */
package com.obdator.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;

import java.io.File;

public class EngineReceiver extends BroadcastReceiver
{
	/**
	 * Tracks whether this instance is registered, so unregister never calls unregisterReceiver for
	 * a receiver the context does not hold.
	 */
	private boolean registered = false;
	private static EngineReceiver instance = null;

    enum BroadcastAction {
        UNCLASSIFIED,

        BOOT_COMPLETED,
        MEDIA_MOUNTED,
        PACKAGE_ADDED,
        PACKAGE_REPLACED,
        PACKAGE_REMOVED,
        SCREEN_OFF,
        SCREEN_ON,
    };

    /**
     * Matches the action string exactly; a null or unlisted action, such as a connectivity change,
     * becomes UNCLASSIFIED.
     */
    private BroadcastAction classifyAction(Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(Intent.ACTION_BOOT_COMPLETED))
                return BroadcastAction.BOOT_COMPLETED;
            else if (action.equals(Intent.ACTION_MEDIA_MOUNTED))
                return BroadcastAction.MEDIA_MOUNTED;
            else if (action.equals(Intent.ACTION_PACKAGE_ADDED))
                return BroadcastAction.PACKAGE_ADDED;
            else if (action.equals(Intent.ACTION_PACKAGE_REPLACED))
                return BroadcastAction.PACKAGE_REPLACED;
            else if (action.equals(Intent.ACTION_PACKAGE_REMOVED))
                return BroadcastAction.PACKAGE_REMOVED;
            else if (action.equals(Intent.ACTION_SCREEN_OFF))
                return BroadcastAction.SCREEN_OFF;
            else if (action.equals(Intent.ACTION_SCREEN_ON))
                return BroadcastAction.SCREEN_ON;
        }
        return BroadcastAction.UNCLASSIFIED;
    }

    @Override
	public void onReceive(Context context, Intent intent)
	{
		// A null intent is ignored.
		if (intent != null) {
			BroadcastAction action = classifyAction(intent);
			switch (action) {
				case BOOT_COMPLETED:
					handleBootCompleted(context, intent);
					break;

				case MEDIA_MOUNTED:
					handleMediaMounted(context, intent);
					break;

				case PACKAGE_ADDED:
					handlePackageAdded(context, intent);
					break;

				case PACKAGE_REPLACED:
					handlePackageReplaced(context, intent);
					break;

				case PACKAGE_REMOVED:
					handlePackageRemoved(context, intent);
					break;

				case SCREEN_OFF:
					handleScreenOff(context, intent);
					break;

				case SCREEN_ON:
					handleScreenOn(context, intent);
					break;

				default:
					handleOtherAction(context, intent);
					break;
			}
         }
	}

	private void handleBootCompleted(Context context, Intent intent) {
		ContextGuard.start(context, true);
	}
	private void handlePackageAdded(Context context, Intent intent) {
		Logging.i("Package installed: " + intent.getDataString());
		// The data string has the form package:name, and everything after the first colon is kept,
		// so package:com.example.app becomes com.example.app.
		String pkg = intent.getDataString();
		pkg = pkg.substring(pkg.indexOf(":")+1);
		MonitorIntents.sendPackageAdded(context, pkg);

		// If this is the package whose restore was pending, its quarantine entry and temporary
		// file are deleted now that it is installed.
		String restorePkg = AppPreferencesEngine.getStringPreference(context,  "PREF_RESTORE_PACKAGE_NAME", "");
		if (pkg.equalsIgnoreCase(restorePkg)) {
			Logging.d( "RestoringPackage: " + restorePkg);
			String qrtPath = AppPreferencesEngine.getStringPreference(context,  "PREF_RESTORE_QRT_FILEPATH", "");
			Quarantine.delete(Quarantine.get(qrtPath));
			String qrtTempName = AppPreferencesEngine.getStringPreference(context,  "PREF_RESTORE_QRT_TEMPNAME", "");
			(new File(qrtTempName)).delete();
			Logging.i("Quarantine item removed: " + qrtPath);
		}
		// The pending name and path are cleared on every install, matched or not, so a restore
		// marker does not outlive the next install.
		AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_PACKAGE_NAME", "");
		AppPreferencesEngine.setStringPreference(context, "PREF_RESTORE_QRT_FILEPATH", "");

		// Start background scan upon install
		if (ActiveProtection.getInstallShieldEnabled(context)) {
			BackgroundScanner.startPackageScan(context, pkg);
		}
	}

	private void handlePackageReplaced(Context context, Intent intent) {
		String pkg = intent.getDataString();
		pkg = pkg.substring(pkg.indexOf(":")+1);
		MonitorIntents.sendPackageReplaced(context, pkg);
	}

	private void handlePackageRemoved(Context context, Intent intent) {
		// Only a full uninstall is reported. When EXTRA_REPLACING is true the removal is part of
		// an update, which handlePackageReplaced reports.
		boolean dataRemoved = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false);
		boolean replacing = intent.hasExtra(Intent.EXTRA_REPLACING) && intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		if (dataRemoved && !replacing) {
			String pkg = intent.getDataString();
			pkg = pkg.substring(pkg.indexOf(":")+1);
			MonitorIntents.sendPackageUninstalled(context, pkg);
		}
	}

	private void handleMediaMounted(Context context, Intent intent) {
		if (ActiveProtection.getFileSystemShieldEnabled(context)) {
			String path = intent.getDataString();
			if (path != null) {
				Logging.d( "Memory card inserted.  Path: " + path);
				BackgroundScanner.startFileSystemScan(context, path.replace("file://", ""));

				// When the mounted path includes the primary external storage directory, the
				// context guard is reset and then refreshed.
				if( path.contains(Environment.getExternalStorageDirectory().getAbsolutePath()) ) {
					ContextGuard.reset();
					ContextGuard.refresh(context);
				}
			}
		}
	}

	private void handleScreenOff(final Context context, Intent intent) {
		ContextGuard.screenOff(context);
	}
	private void handleScreenOn(final Context context, Intent intent) {
		ContextGuard.screenOn(context);
	}
    private void handleOtherAction(final Context context, Intent intent) {
		MonitorIntents.forwardIntent(context, intent);
	}

	protected static void startEngineReceiver(Context context) {
		EngineReceiver.registerEngineReceiver(context);
	}
	protected static void shutdownEngineReceiver(Context context) {
		EngineReceiver.unregisterEngineReceiver(context);
		// Dropping the instance makes the next start create a fresh receiver.
		EngineReceiver.instance = null;
	}
	
	protected static void registerEngineReceiver(Context context) {
		// Unregistering first means a repeated call replaces the old registration instead of
		// adding a second one.
		EngineReceiver.getInstance().unregister(context).register(context);
	}

	private static void unregisterEngineReceiver(Context context) {
		EngineReceiver.getInstance().unregister(context);
	}

	private static EngineReceiver getInstance() {
		if (EngineReceiver.instance == null)
			EngineReceiver.instance = new EngineReceiver();
		return EngineReceiver.instance;
	}
	private EngineReceiver unregister(Context context) {
		if (this.registered) {
			this.registered = false;
			context.unregisterReceiver(this);
		}
		return this;
	}
	private EngineReceiver register(Context context) {
		IntentFilter powerReceiverFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		powerReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
		
		context.registerReceiver(this, powerReceiverFilter);

		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");

		// Package broadcasts carry package: URIs, so this filter matches them only because the
		// package data scheme was added.
		context.registerReceiver(this, packageFilter);
		
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		this.registered = true;
		return this;
	}
}
