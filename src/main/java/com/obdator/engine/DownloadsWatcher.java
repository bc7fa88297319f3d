/*
 * Watches the Downloads folder under each storage root with a DownloadsObserver. The observer list
 * and pendingTimers are static, so all instances share them; pendingTimers maps a file path to its
 * deferred scan timer and is locked by the observers and scan tasks.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;

class DownloadsWatcher {
	private static ArrayList<PathObserver> observers = null;
	Context context;	
	public DownloadsWatcher(Context context) {
		this.context = context;
	}

	static Hashtable<String, Timer> pendingTimers = new Hashtable<String, Timer>();

	public synchronized boolean start() {
		boolean started = false;

		// remove observers if we've already recorded them
		stopObservers();

		// create the list and start the observers
		started = startObservers();

		return started;
	}

	public synchronized void stop() {
		stopObservers();
	}

	private boolean startObservers() {
		if (observers == null) {
			observers = new ArrayList<PathObserver>();

			// add the standard "Downloads" folder
			for (File rootPath : FileHelper.getStorageRoots()) {
				File downloadsPath = new File(rootPath, Environment.DIRECTORY_DOWNLOADS);
				// Roots without a Downloads folder are skipped; if none has one, the list stays
				// empty but true is still returned.
				if (downloadsPath.exists()) {
					String targetPath = downloadsPath.getAbsolutePath();
					PathObserver observer = new DownloadsObserver(this, targetPath);
					observer.startWatching();
					observers.add(observer);

					Logging.v("Starting FileSystem file observer, watching: " + targetPath);
				}
			}

			return true;
		}

		// Reached only while the list exists; start clears it first, so start always gets true.
		return false;
	}

	private void stopObservers() {
		if (observers != null) {
			Logging.d("Freeing FileSystem file observer");

			for (int i = 0; i < observers.size(); i++) {
				observers.get(i).stopWatching();
				observers.set(i, null);
			}
			observers = null;
		}
	}
}
