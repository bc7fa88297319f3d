/*
 * Holds one static listener list and fans each scanner event out to every registered
 * ScannerListener in registration order, all under the list's lock. A listener whose callback
 * throws is logged and dropped, and iteration continues with the next one. Only the
 * definition-update failure event returns a result: any listener returning false stops it.
 */
package com.obdator.engine;

import java.util.ArrayList;

class ScanNotifier {

	/**
	 * Shared by all methods and guarded by its own monitor, so registration and notification never
	 * overlap across threads.
	 */
	private static final ArrayList<ScannerListener> listeners = new ArrayList<ScannerListener>();

	// ADD
	protected static void addListener(ScannerListener listener) {
		synchronized (listeners) {
			// Null and duplicate listeners are ignored, so each listener gets at most one call per
			// event.
			if (listener != null && !listeners.contains(listener))
				listeners.add(listener);
		}
	}

	// REMOVE
	protected static void removeListener(ScannerListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	// REMOVE ALL
	protected static void clearListeners() {
		synchronized (listeners) {
			listeners.clear();
		}
	}

	// Def Update Failed
	protected static boolean notifyDefUpdateFailed(Exception e) {
		synchronized (listeners) {
			// Once a listener returns false, later listeners are skipped but stay registered; with
			// three listeners and the second returning false, the third is not called and false is
			// returned. An empty list returns true.
			boolean shouldContinue = true;
			for (int i = 0; i < listeners.size(); i++) {
				try {
					if (shouldContinue)
						shouldContinue = listeners.get(i).defUpdateFailed(e);
				} catch (Exception ex) {
					// Notify failed, remove it from list...
					Logging.e("Bad scanner listener encountered", ex);
					// Decrementing i offsets the shift left after removal, so the next listener,
					// now at this index, is not skipped.
					listeners.remove(i--);
				}
			}
			return shouldContinue;
		}
	}

	// Scan Starting
	protected static void notifyScanStarting() {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					listeners.get(i).scanStarting();
				} catch (Exception ex) {
					// Notify failed, remove it from list...
					Logging.e("Bad scanner listener encountered", ex);
					listeners.remove(i--);
				}
			}
		}
	}

	// Notify Scan Complete
	protected static void notifyScanComplete(int clean, int malware, int undetermined) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					listeners.get(i).scanComplete(clean, malware, undetermined);
				} catch (Exception ex) {
					// Notify failed, remove it from list...
					Logging.e("Bad scanner listener encountered", ex);
					listeners.remove(i--);
				}
			}
		}
	}

	// Updating Defs
	protected static void notifyUpdatingDefs(int percent) {
		// Reported as a progress event with no package name.
		notifyScanProgress(ScannerListener.ScanProgressEventType.UpdatingDefs, percent, null);
	}

	// Scan Canceled
	protected static void notifyScanCanceled() {
		// Cancellation is sent as a progress event fixed at 100 percent.
		notifyScanProgress(ScannerListener.ScanProgressEventType.ScanCanceled, 100, null);
	}

	// Scan Progress
	protected static void notifyScanProgress(ScannerListener.ScanProgressEventType type, int totalPercent, String currentPackage) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					listeners.get(i).scanProgressUpdate(type, totalPercent, currentPackage);
				} catch (Exception ex) {
					// Notify failed, remove it from list...
					Logging.e("Bad scanner listener encountered", ex);
					listeners.remove(i--);
				}
			}
		}
	}

	// Notify Package Scanned
	protected static void notifyPackageScanned(String packageName, boolean isThreat, String malwareName) {
		// Same drop-on-exception loop as the other events, passing the package's threat verdict
		// and malware name.
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					listeners.get(i).packageScanned(packageName, isThreat, malwareName);
				} catch (Exception ex) {
					// Notify failed, remove it from list...
					Logging.e("Bad scanner listener encountered", ex);
					listeners.remove(i--);
				}
			}
		}
	}

	// Notify File Scanned
	protected static void notifyFileScanned(String fileName, boolean isThreat, String malwareName) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				try {
					listeners.get(i).fileScanned(fileName, isThreat, malwareName);
				} catch (Exception ex) {
					// Notify failed, remove it from list...
					Logging.e("Bad scanner listener encountered", ex);
					listeners.remove(i--);
				}
			}
		}
	}

}
