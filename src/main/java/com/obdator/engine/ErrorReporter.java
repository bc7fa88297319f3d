/*
 * Logs an engine failure with its message and stack trace and lets the caller continue.
 */
package com.obdator.engine;

/**
 * Records engine failures that do not stop the work in progress.
 */
final class ErrorReporter {

	private ErrorReporter() {
	}

	static void report(Exception e) {
		Logging.e("Engine error: " + e.getMessage(), e);
	}
}
