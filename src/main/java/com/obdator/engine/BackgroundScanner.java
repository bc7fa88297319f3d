package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This class provides background scanning capabilities for the other tasks in
 * our library.
 */
class BackgroundScanner {
	/**
	 * Scan a path on the local file system for malware on a new thread.
	 * 
	 * @param context
	 *           The context to be used.
	 * @param fsPath
	 *           The top level path to be scanned.
	 */
	protected static void startFileSystemScan(Context context, String fsPath) {
		// The scan thread holds the context for as long as the scan runs, so it keeps the
		// application context rather than the caller's context.
		Context ct = context.getApplicationContext();
		Thread t = new Thread(new FileSystemScanTask(ct, fsPath));
		t.start();
	}

	/**
	 * Synchronously scan a package for the execution shield and report a
	 * detection if one is found.  Packages on the temporary ignore list are
	 * skipped.
	 * 
	 * @param packageName
	 * 			  The package that will be scanned.
	 */
	protected static void scanExecutionShield(Context appCtx, String packageName){
		String scanPkgName = packageName;

		// A null package returns before any message is sent, so no start or complete message goes
		// out for it.
		if (scanPkgName == null) {
			return;
		}

		// This is sent before the try, so it goes out even for packages that are later found on
		// the ignore list.
		MonitorIntents.sendAppStarted(appCtx, scanPkgName);
		Logging.d("Execution shield scanning: " + scanPkgName);

		// The finally block pairs every exec-scan start with a complete message, including ignored
		// packages and exceptions.
		try {
			MonitorIntents.sendExecScanStart(appCtx, scanPkgName);

			// see if we should ignore the package
			if (TemporaryMalwareIgnoreList.isIgnored(appCtx, scanPkgName)) {
				Logging.d("Execution shield ignored: " + scanPkgName);
				return;
			}

			if (ScanEngine.scanPackage(appCtx, ScanEngine.ScanMode.SYNC_ES, scanPkgName, null) != null) {

				String pkgLabel;

				// getApplicationLabel returns a CharSequence. If the package is not found, or the
				// label is not a String, the package name is shown instead.
				try {
					final PackageManager pm = appCtx.getPackageManager();
					final PackageInfo packageInfo = pm.getPackageInfo(scanPkgName, 0);
					pkgLabel = (String)pm.getApplicationLabel(packageInfo.applicationInfo);
				} catch (PackageManager.NameNotFoundException e) {
					pkgLabel = scanPkgName;
				} catch (ClassCastException e) {
					pkgLabel = scanPkgName;
				}

				MalwareFoundItemApp found = MalwareFoundAppList.getByPackageName(appCtx, scanPkgName);

				// A non-null scan result alone reports nothing. A detection is sent only when the
				// found-app list holds an entry for the package.
				if (found != null) {
					DefinitionMetadata defm = found.getDefMetadata(appCtx);
					MonitorIntents.sendExecDetection(appCtx, scanPkgName, pkgLabel, defm);
				}
			}

		} finally {

			MonitorIntents.sendExecScanComplete(appCtx, scanPkgName);
			Logging.d("Execution shield scanning complete: " + scanPkgName);
		}

	}

	
	/**
	 * Asynchronously scan a package for threats.  Scanning is done by a new
	 * thread so this method returns immediately.
	 * 
	 * @param packageName
	 * 			  The package that will be scanned.
	 */
	protected static void startPackageScan(Context context, String packageName) {
		// The context is passed as given; PackageScanTask converts it to the application context.
		PackageScanTask scanner = new PackageScanTask(context, packageName);
		scanner.start();
	}

	/**
	 * Asynchronously scan a file this can be used to pre-emptively scan a file for threats.  
	 * Scanning is done by a new thread this will return immediately.
	 * 
	 * @param filePath
	 * 			  The file path that will be passed to the ScanEngine for scanning.
	 */
	protected static void startFileScan(Context context, String filePath){
		FileScanTask scanner = new FileScanTask(context, filePath);
		scanner.start();
	}

}
