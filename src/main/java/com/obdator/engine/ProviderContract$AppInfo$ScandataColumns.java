package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the app information table that contains
 * the APK scandata (status).
 * <br>
 *
 */
public interface ProviderContract$AppInfo$ScandataColumns extends ProviderContract$AppInfo$Columns {	
	
	/**
	 * Shared by the installed and running scandata interfaces, on top of the base columns.
	 */
	public static final String REPUTATION = "reputation";
	public static final String MALWARETYPE = "malwaretype";
	
}
