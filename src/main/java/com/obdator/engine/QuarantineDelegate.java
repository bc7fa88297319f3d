/*
 * Callbacks through which the host follows a quarantine run from its start to its failure count.
 * They also let the host decide whether an item that could not be stored is removed anyway, and
 * carry out app uninstalls.
 */
package com.obdator.engine;

/**
 * Host callbacks of a quarantine run started with Quarantine.startQuarantine. They are called on
 * the quarantine thread.
 */
public interface QuarantineDelegate {

	void quarantineStart();

	void quarantineProgressUpdate(MalwareFoundType type, String name, int percentDone);

	/**
	 * An item could not be stored in quarantine.
	 *
	 * @return true to remove the item anyway (delete the file or uninstall the app)
	 */
	boolean quarantineFailure(MalwareFoundItem item, Exception exception);

	/**
	 * Asks the host to uninstall an app; the engine cannot do it itself.
	 *
	 * @param quarantineItem the app's quarantine copy, or null when none was kept
	 * @return true if the app was uninstalled
	 */
	boolean uninstallApp(MalwareFoundItemApp app, QuarantineItem quarantineItem);

	void quarantineComplete(int failures);
}
