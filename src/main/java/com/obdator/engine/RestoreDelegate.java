/*
 * Callback contract that a restore run drives on its own thread. It reports the start, progress
 * per item with a percentage and the final failure count, and it hands each restored app's package
 * file to the host to install.
 */
package com.obdator.engine;

/**
 * Host callbacks of a restore run started with Quarantine.startRestore. They are called on the
 * restore thread.
 */
public interface RestoreDelegate {

	void restoreStart();

	void restoreProgressUpdate(MalwareFoundType type, String name, int percentDone);

	/**
	 * Asks the host to install a restored app from its package file; the engine cannot do it
	 * itself.
	 */
	void installApp(String packageFilePath, QuarantineItem item);

	void restoreComplete(int failures);
}
