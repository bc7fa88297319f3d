package com.obdator.engine;

/**
 * Host side of the lost device protection, set with LostDeviceProtection.setDelegate.
 */
public interface LostDeviceProtectionDelegate {

	/**
	 * Gives up the host app's device administration.
	 */
	void deregisterAsDeviceAdmin();
}
