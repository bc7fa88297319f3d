package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the app information table that contains
 * the running APK checksums and certificates.
 * <br>
 *
 */
public interface ProviderContract$AppInfo$RunningChecksumColumns extends ProviderContract$AppInfo$ChecksumColumns {

}
