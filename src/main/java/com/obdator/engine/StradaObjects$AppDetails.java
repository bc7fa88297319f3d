package com.obdator.engine;

/**
 * Single app entry in lookup response
 */
public class StradaObjects$AppDetails {
    /**
     * Public fields start null, and malwareType starts at 0, until a caller fills them in.
     */
    public String reputation;
    public int malwareType;
    public String malwareName;
    public String md5;

}
