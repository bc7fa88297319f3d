package com.obdator.engine;

import android.os.FileObserver;

/**
 * Wakes the ForegroundMonitor on every event from /proc/loadavg.
 */
class LoadavgObserver extends FileObserver {
	final ForegroundMonitor owner;
	LoadavgObserver(ForegroundMonitor owner, String rootPath, int flags) {
		super(rootPath, flags);
		this.owner = owner;
	}

	@Override
	public void onEvent(int event, String path) {
		owner.log("Event: " + event + " for /proc/loadavg/" + path);

		// IN_IGNORED: the watch was removed, so start a new observer
		if (event == 32768) {
			owner.log("Detected IN_IGNORED event");
			synchronized (ForegroundMonitor.observerLock) {
				// The new observer replaces this one in the shared static field.
				ForegroundMonitor.loadavgObserver = owner.startLoadavgObserver();
			}
		}

		// wake the monitor on every event
		owner.wakeUp();
	}
}
