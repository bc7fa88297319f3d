package net.quaritor.mobiscan.ui;

/**
 * Helper class for passing orientation to and from activities.
 */
public class OrientationExtras
{
	/**
	 * Name of extra holding the device orientation
	 */
	public static final String ORIENTATION_KEY = "DEVICE_ORIENTATION";
}
