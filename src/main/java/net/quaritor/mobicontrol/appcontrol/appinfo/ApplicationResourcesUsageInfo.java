/*
 * Immutable pair; a CPU percent fits in a byte, since 0 to 100 lies below its maximum of 127.
 */
package net.quaritor.mobicontrol.appcontrol.appinfo;

/**
 * CPU (percent) and memory (bytes) an application uses.
 */
public class ApplicationResourcesUsageInfo {

    private final byte cpuUsage;
    private final long memoryUsage;

    public ApplicationResourcesUsageInfo(final byte cpuUsage, final long memoryUsage) {
        this.cpuUsage = cpuUsage;
        this.memoryUsage = memoryUsage;
    }
}
