/*
 * Delivers file, install, execution, setting and dialer shield events to every registered
 * listener. Each notify method wraps one listener callback in an Event. report copies the listener
 * list under its lock and then calls each listener outside the lock, so listeners can register or
 * unregister during delivery and a slow listener never holds up registration. A listener that
 * throws is logged and unregistered, and the remaining listeners still receive the event.
 */
package com.obdator.engine;

import java.util.ArrayList;

/**
 * Fans shield events out to the ActiveProtectionListeners inside this process. Listeners are
 * called on the thread that reports the event; a listener that throws is dropped.
 */
final class DetectionReporter {

	/**
	 * Shared by all threads; every read and change of it is synchronized on the list itself.
	 */
	private static final ArrayList<ActiveProtectionListener> listeners = new ArrayList<ActiveProtectionListener>();

	private DetectionReporter() {
	}

	/**
	 * Null and duplicate registrations are ignored.
	 */
	static void addListener(ActiveProtectionListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	static void removeListener(ActiveProtectionListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * One event, delivered to a single listener.
	 */
	private interface Event {
		/**
		 * Lets report apply the same snapshot, error handling and removal to every kind of
		 * callback.
		 */
		void deliver(ActiveProtectionListener listener);
	}

	private static void report(Event event) {
		ActiveProtectionListener[] current;
		synchronized (listeners) {
			// Iterating over this copy keeps delivery unaffected when a listener is removed below
			// or by another thread while the loop runs.
			current = listeners.toArray(new ActiveProtectionListener[listeners.size()]);
		}
		for (ActiveProtectionListener listener : current) {
			try {
				event.deliver(listener);
			} catch (Exception e) {
				Logging.e("Bad active protection listener encountered", e);
				// Goes through removeListener so the same lock is taken; the loop continues over
				// the snapshot, which is already past this listener.
				removeListener(listener);
			}
		}
	}

	static void notifyFileScanStart(final String filePath) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.fileSystemShieldScanningMemoryCard(filePath); } });
	}

	static void notifyFileDetection(final MalwareFoundItemFile[] details) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.fileSystemShieldDetection(details); } });
	}

	static void notifyFileScanComplete(final String filePath) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.fileSystemShieldScanningMemoryCardComplete(filePath); } });
	}

	static void notifyInstallScanStart(final String packageName, final String displayName) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.installShieldScanningPackage(packageName, displayName); } });
	}

	static void notifyInstallDetection(final String packageName, final String displayName, final DefinitionMetadata matchedDef) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.installShieldDetection(packageName, displayName, matchedDef); } });
	}

	static void notifyInstallScanComplete(final String packageName, final String displayName) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.installShieldScanComplete(packageName, displayName); } });
	}

	static void notifyExecDetection(final String packageName, final String displayName, final DefinitionMetadata matchedDef) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.executionShieldDetection(packageName, displayName, matchedDef); } });
	}

	static void notifyUsbDebugDetection(final boolean isDetected) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.usbDebugShieldSettingChanged(isDetected); } });
	}

	static void notifyUnknownSourceDetection(final boolean isEnabled) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.unknownSourcesShieldSettingChanged(isEnabled); } });
	}

	static void notifyDialerDetection(final String numberDialed) {
		report(new Event() { public void deliver(ActiveProtectionListener l) { l.dialerShieldDetection(numberDialed); } });
	}
}
