package com.obdator.engine;

import android.content.Context;

import java.util.Date;

class MonitorRunnable implements Runnable {

	final ForegroundMonitor owner;
	final Context context;

	MonitorRunnable(ForegroundMonitor owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		owner.log("run");

		/*
		 * create the observer object first
		 */
		synchronized (ForegroundMonitor.observerLock) {
			// Stored under observerLock because LoadavgObserver may replace it from its own event
			// thread.
			ForegroundMonitor.loadavgObserver = owner.startLoadavgObserver();
		}

		/*
		 * begin the main loop
		 */
		while (owner.isRunning()) {
			owner.log("monitor active");

			synchronized (owner.waitLock) {
				try {
					owner.log("waiting...");
					owner.waitLock.wait(owner.computeWaitTime(context));

					// delay if our suspend flag is active
					if (ForegroundMonitor.suspendFlag && !ForegroundMonitor.isInLockdown(context)) {
						final long delay = 150;
						long stopTime = new Date().getTime() + delay;
						do {
							owner.waitLock.wait(100);
						} while (new Date().getTime() < stopTime);
					}
				} catch (InterruptedException e) {
					// interrupted; fall through and re-check the running flag
				}
				owner.log("awake");

				// make sure we don't try to check for more processes after the monitor should have stopped
				if (!owner.isRunning()) {
					break;
				}
			}

			owner.log("fire");
			owner.checkForegroundApp(context);
		}

		// stop the observer
		owner.stopObserver(ForegroundMonitor.loadavgObserver);
		synchronized (ForegroundMonitor.observerLock) {
			ForegroundMonitor.loadavgObserver = null;
		}
		owner.log("Stopped");
	}
}
