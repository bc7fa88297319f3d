package com.obdator.engine;

/**
 * Single entry into the list of apps passed for lookup
 */
public class StradaObjects$ScannableApp {
    /**
     * All fields start null; the arrays are null, not empty, until assigned.
     */
    public String applicationName;
    public String packageName;
    public String md5;
    public String[] certChecksums;
    public String filePath;
    public String[] base64certs;
    public String installerPackage;
    public String manifest;
    public String sha256;
}
