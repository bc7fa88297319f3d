package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the app information table that contains
 * the running APK scandata (status).
 * <br>
 *
 */
public interface ProviderContract$AppInfo$RunningScandataColumns extends ProviderContract$AppInfo$ScandataColumns {

}
