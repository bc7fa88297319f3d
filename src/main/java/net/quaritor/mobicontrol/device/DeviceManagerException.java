/*
 * Checked exception for DeviceManager failures, built from a message and the platform exception
 * that caused it.
 */
package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.MobiControlException;

public class DeviceManagerException extends MobiControlException {
	public DeviceManagerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
