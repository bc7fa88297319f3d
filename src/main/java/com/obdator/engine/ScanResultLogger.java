/*
 * Builds one debug log line for each scanned target.
 */
package com.obdator.engine;

/**
 * Logs the result of each scanned target.
 */
final class ScanResultLogger {

	private ScanResultLogger() {
	}

	/**
	 * @param packageName the package, or null for a plain file
	 * @param match the definition that matched, or null when the target is clean or ignored
	 */
	static void logResult(String path, String packageName, DefinitionMetadata match) {
		// A package shows both names, e.g. "com.a (/data/app/a.apk)"; a plain file shows only its
		// path.
		String target = packageName == null ? path : packageName + " (" + path + ")";
		Logging.d("Scanned " + target + ": " + (match == null ? "clean" : match.toString()));
	}
}
