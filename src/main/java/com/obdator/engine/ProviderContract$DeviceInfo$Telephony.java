package com.obdator.engine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * <br>
 * Public final class that conveys a definition of the device telephony information table URI.
 * <br>
 *
 */
public final class ProviderContract$DeviceInfo$Telephony {

	/**
	 * Registered in the UriMatcher. Only a directory type is defined for this table.
	 */
	private ProviderContract$DeviceInfo$Telephony() { }

	protected static final String URL_SUFFIX = "device/telephony";
	
	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
	/**
	 * For example, this gives vnd.android.cursor.dir/vnd.<AUTHORITY>.device.telephony.
	 */
	public static final String CONTENT_TYPE = 
		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
}
