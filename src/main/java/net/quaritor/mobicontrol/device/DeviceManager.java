package net.quaritor.mobicontrol.device;

/**
 * Device actions per vendor. Failing operations throw DeviceManagerException, which wraps the
 * underlying runtime cause.
 */
public interface DeviceManager {

	/**
	 * Returns <code>true</code> if this overridden implementation is supported by current device
	 */
	boolean isSupported();

	/**
	 * 锁屏。
	 * @throws net.quaritor.mobicontrol.device.DeviceManagerException
	 */
	void lockScreen() throws DeviceManagerException;

    /**
     * 重启。
     *
     * @param operationMessage
     * @throws DeviceManagerException
     */
    void reboot( String operationMessage ) throws DeviceManagerException;

    /**
     * 关机。
     *
     * @throws DeviceManagerException
     */
    void shutdown() throws DeviceManagerException;

}
