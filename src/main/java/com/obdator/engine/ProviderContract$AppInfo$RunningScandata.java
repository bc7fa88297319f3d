package com.obdator.engine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * <br>
 * Public final class that conveys a definition of the running app information scandata table URI.
 * <br>
 *
 */
public final class ProviderContract$AppInfo$RunningScandata {

	private ProviderContract$AppInfo$RunningScandata() { }
	
	/**
	 * Registered with the provider's UriMatcher, so it must stay unique among all table suffixes.
	 */
	protected static final String URL_SUFFIX = "appinfo/running/scandata";
	
	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
	/**
	 * Slashes become dots for the MIME subtype, for example
	 * vnd.android.cursor.dir/vnd.<AUTHORITY>.appinfo.running.scandata.
	 */
	public static final String CONTENT_TYPE = 
		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	public static final String CONTENT_ITEM_TYPE = 
		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
}
