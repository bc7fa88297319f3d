/*
 * Immutable bundle that groups one package's size and usage values with its running tasks and
 * services. The lists are stored as passed, so a caller that later changes them also changes this
 * object.
 */
package net.quaritor.mobicontrol.appcontrol.appinfo;

import java.util.List;

/**
 * Sizes, resource use, tasks and services of one running application.
 */
public class RunningApplicationDetails {

    private final ApplicationSizeInfo sizeInfo;
    private final ApplicationResourcesUsageInfo resourcesUsage;
    private final List<String> runningTasks;
    private final List<String> runningServices;

    public RunningApplicationDetails(final ApplicationSizeInfo sizeInfo, final ApplicationResourcesUsageInfo resourcesUsage,
                                     final List<String> runningTasks, final List<String> runningServices) {
        this.sizeInfo = sizeInfo;
        this.resourcesUsage = resourcesUsage;
        this.runningTasks = runningTasks;
        this.runningServices = runningServices;
    }
}
