/*
 * Queries the activity manager for running processes, tasks and services, and reduces each answer
 * to plain package or component strings. The package list merges the package lists of all
 * processes, while the task and service lists are filtered to one package. When the activity
 * manager returns null, each method returns an empty list instead of failing.
 */
package net.quaritor.mobicontrol.appcontrol.appinfo;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reads running processes, tasks and services from the activity manager.
 */
public class ApplicationInfoHelper {

    /**
     * Upper bound passed to the task and service queries; entries beyond the first 100 are never
     * seen, so a package's services past that limit are missed.
     */
    private static final int MAX_ENTRIES = 100;

    private final ActivityManager activityManager;

    @Inject
    public ApplicationInfoHelper(@NotNull final ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /**
     * Packages of all running application processes, each once.
     */
    public List<String> getRunningApplicationsPackages() {
        // Keeps each package once, in first-seen order: processes with [a, b] and [b, c] give [a,
        // b, c].
        final Set<String> packages = new LinkedHashSet<>();
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        packages.add(pkg);
                    }
                }
            }
        }
        return new ArrayList<>(packages);
    }

    /**
     * Top activities (flattened component names) of the package's running tasks.
     */
    public List<String> getRunningTasks(final String packageName) {
        final List<String> result = new ArrayList<>();
        // Only each task's top activity is checked, so an activity lying below another package's
        // top activity in the same task is not reported.
        final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(MAX_ENTRIES);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                final ComponentName top = task.topActivity;
                if (top != null && packageName.equals(top.getPackageName())) {
                    // The short form abbreviates a class inside its own package, e.g. com.x/.Main.
                    result.add(top.flattenToShortString());
                }
            }
        }
        return result;
    }

    /**
     * Running services (flattened component names) of the package.
     */
    public List<String> getRunningServices(final String packageName) {
        final List<String> result = new ArrayList<>();
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(MAX_ENTRIES);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service != null && packageName.equals(service.service.getPackageName())) {
                    result.add(service.service.flattenToShortString());
                }
            }
        }
        return result;
    }
}
