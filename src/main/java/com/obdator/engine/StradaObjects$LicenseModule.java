package com.obdator.engine;

/**
 * Single license module entry
 */
public class StradaObjects$LicenseModule {
    // Name of the module
    public String name;
    /**
     * Like name, this is left null until set; no values are checked here.
     */
    public String type;
}
