package com.obdator.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The Scanner class implements routines to manage Scanner and scan packages and files.
 * The scanner services present themselves as a couple of different flavors.
 * - synchronous scans, which just scan a given package or file and return the result
 * - asynchronous manual scans, reporting results via ScannerListener events
 */
public final class Scanner {

    /**
     * Action name sent to receivers when the scanner state changes.
     */
    public static final String ACTION_SCAN_STATE_CHANGED = "com.obdator.security.action.SCAN_STATE_CHANGED";

    // Private constructor, class can't be instantiated
    private Scanner() {
    }

    /**
     * Helper function that checks if a given package name is actually present
     * on the device.
     *
     * @param ctx
     *            PackageManager context
     * @param pkgName
     *            package name to check
     * @return true if package found installed
     */
    public static boolean packageInstalled(Context ctx, String pkgName) {
        boolean result;
        try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which is reported as false.
            result = ctx.getPackageManager().getPackageInfo(pkgName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Scans an installed package for viruses.
     *
     * @param appCtx Application Context
     * @param pkgName package name to scan
     * @return true if package was found and scan routine did not error out
     */
    public static boolean scanPackage(Context appCtx, String pkgName) {
        // The license is checked before the scan starts.
        EngineLicenseManager.checkLicenseValid(appCtx);

        // Success only means a non-null result came back, not that the package is clean.
        return ScanEngine.scanPackage(appCtx, ScanEngine.ScanMode.SYNC_SCAN, pkgName, null) != null;
    }

    /**
     * Scans a file at a specific pathname.
     *
     * @param context application context
     * @param filePath path to the file to scan
     * @return true if the scan completed and did not error out
     */
    public static final boolean scanFile(Context context, String filePath) {
        EngineLicenseManager.checkLicenseValid(context);

        return ScanEngine.scanFile(context, ScanEngine.ScanMode.SYNC_SCAN, filePath, null) != null;
    }

    /**
     * Checks if root access is available
     *
     * @return true if root access is available on the device
     */
    public static boolean isRootAvailable() {
        return DeviceStateChecks.isRooted();
    }

    /**
     * Adds a ScannerListener to the list of interested parties of scan events.
     *
     * @param scannerListener
     *            ScannerListener to add as a client
     */
    public static void addScannerListener(ScannerListener scannerListener) {
        ScanNotifier.addListener(scannerListener);
    }

    /**
     * Removes a ScannerListener from the list of interested parties of scan
     * events
     *
     * @param scannerListener
     *            ScannerListener to remove
     */
    public static void removeScannerListener(ScannerListener scannerListener) {
        ScanNotifier.removeListener(scannerListener);
    }

    /**
     * Checks if a manual scan is in progress
     */
    public static boolean scanInProgress() {
        return ScanManager.isRunning();
    }

    /**
     * Starts a manual scan.
     *
     * @param context Application Context
     * @return true if the scan was started successfully
     */
    public static boolean startScan(Context context) {
        // A null listener is passed on and reaches addScannerListener unchanged.
        return startScan(context, null);
    }

    /**
     * Starts a manual scan.
     *
     * @param context  Application Context
     * @param listener  Instance of a ScannerListener implementation to notify of status changes
     * @return true if the scan was started successfully
     */
    public static boolean startScan(Context context, ScannerListener listener) {
        EngineLicenseManager.checkLicenseValid(context);

        boolean result = false;

        // A null ScanManager means no scan was started; the listener is then not registered and
        // false is returned.
        ScanManager sm = ScanManager.start(context, new ScanManager.ScanCompleteListener() {
            @Override
            public void onStateChanged(Context ctx, boolean isComplete) {
                // Broadcasts on every state change, then drops all listeners once the scan completes.
                ctx.sendBroadcast(new Intent(ACTION_SCAN_STATE_CHANGED));
                if (isComplete) {
                    ScanNotifier.clearListeners();
                }
            }
        });
        if (sm != null) {
            // The listener is registered before the thread starts, so no event from this scan can
            // precede it. Scanner$1 clears every listener when the scan completes, so listeners
            // must be added again for each scan.
            addScannerListener(listener);
            // The scan runs on its own thread, and this method returns without waiting for it.
            new Thread(sm).start();
            result = true;
        }

        return result;
    }

    /**
     * Cancels an ongoing manual scan.
     */
    public static void cancelScan() {
        ScanManager.cancel();
    }

    /**
     * Scans all installed packages, blocking until scan has finished
     *
     * @param ctx Context object
     */
    public static final void scanInstalledPackages(Context ctx) {
        // This blocks the calling thread until the scan finishes, so keep it off the main thread.
        ScanManager.scanAppsAndWait(ctx);
    }

    /**
     * Scans packages currently running in memory, blocking until scan has finished
     *
     * @param ctx Context object
     */
    public static final void scanRunningPackages(Context ctx) {
        ScanManager.scanStorageAndWait(ctx);
    }
}
