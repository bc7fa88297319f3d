/*
 * Static helpers that list installed packages from the Android package manager and return an empty
 * list instead of throwing when the listing fails. The flag overload lists packages once with no
 * flags, then fetches each one again with the requested flags, dropping any package that
 * disappears in between.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public final class PackageManagerHelper {

    private PackageManagerHelper() {
    }

    /**
     * Get all the installed applications as list of packages
     *
     * @param packageManager Android Package Manager
     * @return List of installed packages
     */
    public static List<PackageInfo> getInstalledPackages(final PackageManager packageManager, final LogDispatcher logger) {
        List<PackageInfo> packages;
        try {
            // Flag value 0 asks for basic package info only. Any runtime failure is logged and
            // turned into an immutable empty list, so callers must not add to the result.
            packages = packageManager.getInstalledPackages(0);
        } catch (RuntimeException e) {
            logger.errorWithCause("Exception:",e);
            packages = Collections.emptyList();
        }
        return packages;
    }

    public static List<PackageInfo> getInstalledPackages(final PackageManager packageManager,
                                                         final LogDispatcher logger,
                                                         final int flag) {
        if (flag == 0) {
            return getInstalledPackages(packageManager, logger);
        }
        final List<PackageInfo> installedApplications = getInstalledPackages(packageManager, logger);
        final List<PackageInfo> packages = new ArrayList<PackageInfo>();

        for (PackageInfo application : installedApplications) {
            try {
                // A package removed after the listing raises NameNotFoundException; it is logged
                // and skipped, so the result can be shorter than the listing.
                final PackageInfo pkgInfo = packageManager.getPackageInfo(application.packageName, flag);
                packages.add(pkgInfo);
            } catch (PackageManager.NameNotFoundException e) {
                logger.errorWithCause("packageinfo: exception", e);
            }
        }
        return packages;
    }
}
