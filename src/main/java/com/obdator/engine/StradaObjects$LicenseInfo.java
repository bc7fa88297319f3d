package com.obdator.engine;

/**
 * Summary of the license
 */
public class StradaObjects$LicenseInfo {
    // Licensed modules on the key
    public StradaObjects$LicenseModule[] module;
    // The replace key belonging to the license
    public String replacekey;
    // The expiration date of the license
    public String expiration;
    // The number of seats on the key
    public int seats;
    // The number of days remaining on the license
    public int daysleft;
    // Whether the license has been trialled
    public boolean hasTrialled;

}
