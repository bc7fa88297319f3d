package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the app information table that contains
 * the installed APK checksums and certificates data.
 * <br>
 *
 */
public interface ProviderContract$AppInfo$InstalledChecksumColumns extends ProviderContract$AppInfo$ChecksumColumns {

}
