package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the app information table that contains
 * the installed APK scandata (status).
 * <br>
 *
 */
public interface ProviderContract$AppInfo$InstalledScandataColumns extends ProviderContract$AppInfo$ScandataColumns {

}
