/*
 * Scans one package on a separate thread and reports through MonitorIntents: a start notice, then
 * a detection notice when the synchronous install scan returns a result and the found-app list
 * holds that package, then a completion notice from the finally block. The label is resolved once
 * before scanning and reused in all three notices.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 
 * A thread that scans a package and reports a detection if one is found.
 *         
 *         
 */
class PackageScanTask  extends Thread {

	/** the application context of the caller's context */
	Context context = null;	

	/** the package to be scanned */
	String packageName = null;


	public PackageScanTask(Context context, String packageName) {

		this.context = context.getApplicationContext();
		this.packageName = packageName;

	}

	@Override
	public void run() {

		// Starts as the package name, so an unknown package or a non-String label still leaves a
		// usable name.
		String displayName = packageName;
		try {
			final PackageManager pm = context.getPackageManager();
			final PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			displayName = (String)pm.getApplicationLabel(packageInfo.applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
		} catch (ClassCastException e) {
		}

		MonitorIntents.sendInstallScanStart(context, packageName, displayName);
		
		try {

			if (ScanEngine.scanPackage(context, ScanEngine.ScanMode.SYNC_IS, packageName, null) != null) {

				// A non-null scan result alone sends nothing; the found-app entry supplies the
				// definition metadata.
				MalwareFoundItemApp found = MalwareFoundAppList.getByPackageName(context, packageName);

				if (found != null) {

					DefinitionMetadata defm = found.getDefMetadata(context);

					MonitorIntents.sendInstallDetection(context, packageName, displayName, defm);
				}
			}

		} catch (Exception e) {
			Logging.e("PackageScannerReceiver: Background def update of empty defs failed - unable to scan with empty defs",
					e);

		} finally {

			MonitorIntents.sendInstallScanComplete(context, packageName,displayName);
            // Runs after the completion notice, even when scanning threw.
            ContextGuard.release(context);
		}

	}


	}
