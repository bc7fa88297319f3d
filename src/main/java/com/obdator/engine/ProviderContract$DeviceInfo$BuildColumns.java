package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the device build information table.
 * <br>
 *
 */
public interface ProviderContract$DeviceInfo$BuildColumns {

	/**
	 * _ID follows the Android row-id name that CursorAdapter requires. ID is a separate column
	 * whose value is "id".
	 */
	public static final String _ID = "_id";
	public static final String ID = "id";
	public static final String BRAND = "brand";
	public static final String DEVICE = "device";
	public static final String MANUFACTURER = "manufacturer";
	public static final String MODEL = "model";
	public static final String PRODUCT = "product";
	public static final String DISPLAY = "display";
	public static final String BOARD = "board";
	public static final String BOOTLOADER = "bootloader";
	public static final String HARDWARE = "hardware";
	
}
