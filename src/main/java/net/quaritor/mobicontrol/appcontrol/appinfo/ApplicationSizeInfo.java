/*
 * Immutable value of three byte counts set once in the constructor; longs allow sizes beyond 2
 * GiB.
 */
package net.quaritor.mobicontrol.appcontrol.appinfo;

/**
 * Cache, code and data size of an application, in bytes.
 */
public class ApplicationSizeInfo {

    private final long cacheSize;
    private final long codeSize;
    private final long dataSize;

    public ApplicationSizeInfo(final long cacheSize, final long codeSize, final long dataSize) {
        this.cacheSize = cacheSize;
        this.codeSize = codeSize;
        this.dataSize = dataSize;
    }
}
