package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the running app information table that
 * contains the collected app and process data.
 * <br>
 *
 */
public interface ProviderContract$AppInfo$RunningDataColumns extends ProviderContract$AppInfo$DataColumns {

	// Columns
	public static final String PKGLIST = "packagelist";
	/**
	 * Adds process columns to the shared data columns; of the data tables, only the running one
	 * has them.
	 */
	public static final String PROCNAME = "processname";
	public static final String PID = "processid";
	public static final String UID = "userid";
	public static final String PROCDUMP = "procdump";
	public static final String NETDUMP = "netdump";
}
