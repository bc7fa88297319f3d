package com.obdator.engine;

/**
 * <br>
 * Interface that defines the columns of the app information table that contains
 * the APK checksums and certificates data.
 * <br>
 *
 */
public interface ProviderContract$AppInfo$ChecksumColumns extends ProviderContract$AppInfo$Columns {

    /**
     * Added to the inherited _ID and PACKAGENAME columns and shared by both the installed and
     * running checksum interfaces.
     */
    public static final String MD5 = "md5";
    public static final String SHA256 = "sha256";
    public static final String MANIFEST = "manifest";
    public static final String CERTS = "certs";
    public static final String CERTCHKSUMS = "certchksums";

}
