package com.obdator.engine;

/**
 * Server response to an app lookup
 */
public class StradaObjects$LookupResponse {
    // Application details
    public StradaObjects$AppDetails[] appDetails;
    /**
     * These arrays start null rather than empty, so check them before iterating.
     */
    public String[] unknownMd5s;
    public String command;
}
