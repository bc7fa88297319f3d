/*
 * Static, lock-guarded listener list that UrlCheckTask reports verdicts to; listeners are called
 * in the order they were added.
 */
package com.obdator.engine;

import java.util.ArrayList;

/**
 * Registry of the SecureWebBrowsingListeners that URL checks report to.
 */
final class UrlClassifier {

	private static final ArrayList<SecureWebBrowsingListener> listeners = new ArrayList<SecureWebBrowsingListener>();

	private UrlClassifier() {
	}

	static void addListener(SecureWebBrowsingListener listener) {
		synchronized (listeners) {
			// Null and already registered listeners are ignored, so each listener is called once
			// per verdict.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	static void removeListener(SecureWebBrowsingListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	static void notifyListeners(String url, UrlClassificationEnum classification) {
		SecureWebBrowsingListener[] current;
		synchronized (listeners) {
			// Copying under the lock and calling outside it lets listeners add or remove
			// themselves during a callback; an exception from a listener propagates out of the
			// loop.
			current = listeners.toArray(new SecureWebBrowsingListener[listeners.size()]);
		}
		for (SecureWebBrowsingListener listener : current) {
			listener.urlClassified(url, classification);
		}
	}
}
