package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the app information table that
 * contains the collected app data.
 * <br>
 *
 */
public interface ProviderContract$AppInfo$DataColumns extends ProviderContract$AppInfo$Columns {

	// Columns
	public static final String APPNAME = "appname";
	/**
	 * With APPNAME and the base columns, these are shared by the installed and running data
	 * interfaces, so changing a value renames the column in both.
	 */
	public static final String VERSIONNAME = "versionname";
	public static final String VERSIONCODE = "versioncode";
	public static final String INSTALLED = "installed";
	public static final String FILEPATH = "filepath";
	public static final String LASTUPDATED = "lastupdated";
	public static final String SIZEINBYTES = "sizeinbytes";
	public static final String ORIGIN = "origin";
}
