/*
 * Notifies registered host callbacks when the lockdown screen must be brought back. It copies the
 * list under its lock and runs each callback outside the lock, on the caller's thread.
 */
package com.obdator.engine;

import java.util.ArrayList;

/**
 * Tells the lost device protection that another app came to the front while the device is in
 * lockdown, so the lockdown screen must be shown again.
 */
public final class LockdownWatcher {

	private static final ArrayList<Runnable> listeners = new ArrayList<Runnable>();

	private LockdownWatcher() {
	}

	public static void addListener(Runnable listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public static void removeListener(Runnable listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	static void tellListenersAboutLockdownReinstate() {
		Runnable[] current;
		synchronized (listeners) {
			current = listeners.toArray(new Runnable[listeners.size()]);
		}
		for (Runnable listener : current) {
			// There is no exception handling here: a throwing listener stops the remaining
			// listeners, and the exception reaches the caller.
			listener.run();
		}
	}
}
