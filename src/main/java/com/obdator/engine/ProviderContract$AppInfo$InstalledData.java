package com.obdator.engine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * <br>
 * Public final class that conveys a definition of the installed app information table URI.
 * 
 * Defines the constants that allow consumers to query the contents of
 * the provider.
 * 
 * <br>
 *
 */
public final class ProviderContract$AppInfo$InstalledData {

	private ProviderContract$AppInfo$InstalledData() { }
	
	/**
	 * Registered with the provider's UriMatcher and reused below for both the URI and the MIME
	 * types.
	 */
	protected static final String URL_SUFFIX = "appinfo/installed/data";
	
	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
	/**
	 * For example, "appinfo/installed/data" gives
	 * vnd.android.cursor.dir/vnd.<AUTHORITY>.appinfo.installed.data.
	 */
	public static final String CONTENT_TYPE = 
		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	/**
	 * Defined for single rows, but getType only ever maps this table to CONTENT_TYPE.
	 */
	public static final String CONTENT_ITEM_TYPE = 
		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
}
