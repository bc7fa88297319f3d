/*
 * Static check for reputation values: null, empty and blank-only strings such as "  " all count as
 * missing.
 */
package com.obdator.engine;

/**
 * Helpers for the reputation data the cloud returns with a lookup.
 */
final class ReputationUtils {

	private ReputationUtils() {
	}

	/**
	 * True when no value was given.
	 */
	static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}
