package com.obdator.engine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * <br>
 * Public final class that conveys a definition of the device accounts information table URI.
 * Defines the constants that allow consumers to query the contents of
 * the provider.
 * <br>
 *
 */
public final class ProviderContract$DeviceInfo$Accounts {

	private ProviderContract$DeviceInfo$Accounts() { }
	
	/**
	 * Registered in the UriMatcher. Only a directory type is defined, so this table has no
	 * single-row type.
	 */
	protected static final String URL_SUFFIX = "device/accounts";
	
	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
	/**
	 * For example, "device/accounts" gives vnd.android.cursor.dir/vnd.<AUTHORITY>.device.accounts.
	 */
	public static final String CONTENT_TYPE = 
		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');

}
