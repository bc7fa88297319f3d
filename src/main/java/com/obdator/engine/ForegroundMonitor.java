package com.obdator.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.FileObserver;

import java.io.File;
import java.util.List;

/**
 * Runs a background thread that checks the foreground app. It reinstates lockdown or starts
 * Execution Shield scans, pausing between checks for the time computeWaitTime picks.
 */
class ForegroundMonitor {

	/**
	 * Remembers whether or not the monitors are currently suspended.
	 */
	private boolean suspended;

	/**
	 * Saves the package name of our own package so we don't have to look it up everytime
	 */
	private String ownPackage;

	/**
	 * Saves the last foreground app
	 */
	private String lastPackage;

	/**
	 * Flag to show if this object represents a running thread
	 */
	private boolean running;

	/**
	 * Lock used to wait/notify on
	 */
	final Object waitLock;

	/**
	 * running is set before the thread starts, so the loop does not exit at once.
	 */
	ForegroundMonitor(Context context) {
		// prepare variables
		this.suspended = false;
		this.lastPackage = null;
		this.ownPackage = context.getPackageName();
		this.running = false;
		this.waitLock = new Object();

		// start the thread now
		this.running = true;
		Thread thread = new Thread(new MonitorRunnable(this, context));
		thread.start();
	}

	/**
	 * Returns whether the monitor thread should keep running
	 */
	public boolean isRunning() {
		synchronized (this.waitLock) {
			return this.running;
		}
	}

	/**
	 * Sends the stop signal to the monitor and returns immediately
	 */
	public void stop() {
		synchronized (waitLock) {
			if (this.running) {
				this.running = false;
				waitLock.notifyAll();
			}
		}
	}

	/**
	 * Wakes up the foreground monitor, and is used for situations where we 
	 * have done something that would cause the foreground process to change.
	 */
	public void trigger(String reason) {
		// Before Jelly Bean no /proc/loadavg observer exists, so callers must wake the monitor by
		// hand. On newer versions the observer does it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			log("triggering: " + reason);
			wakeUp();
		}
	}

	/**
	 * Sets the triggered flag and wakes up the foreground monitor.
	 */
	final void wakeUp() {
		synchronized (waitLock) {
			ForegroundMonitor.suspendFlag = true;
			waitLock.notifyAll();
		}
	}

	/**
	 * Sets the foreground monitor's suspended flag to true, which makes the monitor wait
	 * until resumed instead of checking the foreground process.
	 */
	public void suspend() {
		log("setting suspend flag");
		// This does not wake the thread; it takes effect at the next computeWaitTime.
		suspended = true;
	}

	/**
	 * Resumes the foreground monitor and immediately wakes the foreground monitor.
	 */
	public void resume() {
		if (suspended) {
			synchronized (waitLock) {
				log("resuming");
				suspended = false;
				waitLock.notifyAll();
			}
		}
	}

	/**
	 * Order matters: suspension beats lockdown, and lockdown's 100 ms poll beats suspendFlag.
	 * Object.wait(0) waits until notified.
	 */
	long computeWaitTime(Context context) {
		// figure out if we're suspended or in lockdown
		if (suspended) {
			// wait until notified while the monitor is suspended
			return 0;
		}
		else if (isInLockdown(context)) {
			// enter a tight loop if we're in lockdown.
			return 100;
		}
		else if (suspendFlag) {
			return 0;
		}

		// default to 2 seconds
		return 2000;
	}

	/*
	 * our observer watches the /proc/loadavg file for close events and wakes the monitor
	 * on each of them, so the foreground app is re-checked.
	 */
	final FileObserver startLoadavgObserver() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			File file = new File("/proc/loadavg");
			if (file.exists()) {
				log("starting file oserver for /proc/loadavg");
				// Each close of the file, with or without a write, produces an event that wakes
				// the monitor.
				FileObserver observer = new LoadavgObserver(this, file.getAbsolutePath(), FileObserver.CLOSE_WRITE | FileObserver.CLOSE_NOWRITE);
				observer.startWatching();
				return observer;
			}
		}

		// Returns null below Jelly Bean or when the file is missing; stopObserver accepts that
		// null.
		return null;
	}

	void stopObserver(FileObserver observer) {
		if (observer != null) {
			observer.stopWatching();
		}
	}

	/*
	 * Set once the monitor has been woken up; from then on the monitor waits for
	 * notifications instead of polling.
	 */
	static boolean suspendFlag = false;

	/*
	 * the /proc/loadavg observer and the lock guarding it
	 */
	static FileObserver loadavgObserver = null;
	static final Object observerLock = new Object();

	final void checkForegroundApp(Context context) {
		String foregroundPackage = this.getForegroundPackage(context);
		if (isInLockdown(context)) {
			// In lockdown, any foreground app other than the phone and quick search packages
			// reinstates lockdown. This app itself arrives here as null.
			if (foregroundPackage != null && !foregroundPackage.equalsIgnoreCase("com.android.phone") && !foregroundPackage.equalsIgnoreCase("com.google.android.googlequicksearchbox")) {
				LockdownWatcher.tellListenersAboutLockdownReinstate();
			}
		}
		else if (ActiveProtection.getExecutionShieldEnabled(context)) {
			// Scans only when the package changes, compared without case. A null is still stored,
			// so coming back to an app after this one scans it again.
			if (foregroundPackage != null && !foregroundPackage.equalsIgnoreCase(lastPackage)) {
				BackgroundScanner.scanExecutionShield(context, foregroundPackage);
			}
			this.lastPackage = foregroundPackage;
		}
	}

	/*
	 * get information about the current foreground app
	 */
	private ActivityManager.RunningTaskInfo getTopTask(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			// Only the top task is needed. Any exception from the system service counts as no
			// task.
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
			if (!runningTasks.isEmpty()) {
				return runningTasks.get(0);
			}
		}
		catch (Exception ox) {
		}

		return null;
	}

	private String getForegroundPackage(Context context) {
		ActivityManager.RunningTaskInfo topTask = this.getTopTask(context);
		if (topTask != null) {
			String foregroundPackage = topTask.topActivity.getPackageName();
			// This app's own package maps to null, so it is never scanned and never reinstates
			// lockdown.
			if (!ownPackage.equals(foregroundPackage)) return foregroundPackage;
		}

		return null;
	}

	void log(String message) {
	}

	static boolean isInLockdown(Context context) {
		return AppPreferencesEngine.getBooleanPreference(context, "ild");
	}
}
