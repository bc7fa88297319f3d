/*
 * Static stopwatch shared by all callers: start stores the current time, mark logs the
 * milliseconds since then, and stop logs a last mark and resets.
 */
package com.obdator.engine;

import android.content.Context;

/**
 * Logs how long the phases of a manual scan take.
 */
final class ScanTimer {

	private static long started = 0;

	private ScanTimer() {
	}

	static synchronized void start(Context context) {
		started = System.currentTimeMillis();
	}

	static synchronized void mark(String phase) {
		Logging.d(String.format("TIMER: %s at %d ms", phase, System.currentTimeMillis() - started));
	}

	static synchronized void stop() {
		// Zero means nothing is being timed, so stop without a prior start logs nothing.
		if (started > 0) {
			mark("Scan finished");
		}
		started = 0;
	}
}
