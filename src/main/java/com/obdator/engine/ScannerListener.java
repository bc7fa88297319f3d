/*
 * Callback contract for a manual scan. The scanner reports its start, its progress by phase with a
 * percentage, each scanned file and package with its verdict, and the final counts. It also asks
 * the listener whether to go on when the definition update fails.
 */
package com.obdator.engine;

/**
 * Receives the events of a manual scan started with Scanner.startScan. Callbacks run on the scan
 * thread; a listener that throws is dropped.
 */
public interface ScannerListener {

	/**
	 * Phase a progress update belongs to.
	 */
	enum ScanProgressEventType {
		UpdatingDefs,
		ScanningInstalledApps,
		ScanningFiles,
		ScanCanceled
	}

	void scanStarting();

	void scanProgressUpdate(ScanProgressEventType eventType, int percentComplete, String detailName);

	void fileScanned(String fileName, boolean isThreat, String malwareName);

	void packageScanned(String packageName, boolean isThreat, String malwareName);

	void scanComplete(int threatsFound, int appsScanned, int filesScanned);

	/**
	 * @return true to go on scanning with the definitions already present
	 */
	boolean defUpdateFailed(Exception exception);
}
