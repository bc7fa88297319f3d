/*
 * Immutable value tying a package name and its display name to the resource usage measured for it;
 * all three are stored as given, without checks.
 */
package net.quaritor.mobicontrol.appcontrol.appinfo;

/**
 * A running application with its resource use.
 */
public class RunningApplicationInfo {

    private final String packageName;
    private final String applicationName;
    private final ApplicationResourcesUsageInfo resourcesUsage;

    public RunningApplicationInfo(final String packageName, final String applicationName,
                                  final ApplicationResourcesUsageInfo resourcesUsage) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.resourcesUsage = resourcesUsage;
    }
}
