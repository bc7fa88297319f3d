package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the installed app information table that
 * contains the collected app data.
 * <br>
 *
 */
public interface ProviderContract$AppInfo$InstalledDataColumns extends ProviderContract$AppInfo$DataColumns {

}
