/*
 * Supplies the shared queries and actions of application managers on top of Android's
 * PackageManager and ActivityManager. These cover listing installed packages split by the system
 * flag, launching a package's default activity, checking running processes and the top task,
 * finding home launchers, and building per-package application info. The package manager, activity
 * manager and current package name are fetched from the context once, in the constructor. Most
 * methods wrap platform runtime exceptions in ManagerGenericException. Subclasses supply
 * createApplicationInfo to turn a non-system PackageInfo into this module's ApplicationInfo type.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for application managers.
 */
@ApiSpec(name = "android.permission.CHANGE_COMPONENT_ENABLED_STATE", targetClass = PackageManager.class)
public abstract class BaseApplicationManager implements ApplicationManager {

    @ApiMarker
    static final String PACKAGE_NAME_PREFIX = "net.quaritor.";

    private final Context context;
    private final LogDispatcher logger;
    private final PackageManager androidPackageManager;
    private final ActivityManager androidActivityManager;
    /**
     * Starts as the context's own package name and can be replaced through setCurrentPackageName.
     * This value decides which launchers getNonSotiLaunchers leaves out.
     */
    private String currentPackageName;

    protected BaseApplicationManager(@NotNull final Context context,
                                     @NotNull final LogDispatcher logger) {

        this.context = context;
        this.logger = logger;

        androidPackageManager = context.getPackageManager();
        androidActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        currentPackageName = this.context.getPackageName();
    }

    @Override
    public List<String> getInstalledPrograms() throws ManagerGenericException {
        return getAnyTypeSystemPrograms(false);
    }

    @Override
    public List<String> getInstalledSystemPrograms() throws ManagerGenericException {
        return getAnyTypeSystemPrograms(true);
    }

    /**
     * The masked flag is compared with FLAG_SYSTEM when isSystem is true and with 0 otherwise, so
     * each package lands in exactly one of the two lists. For example, a package whose flags
     * include FLAG_SYSTEM masks to FLAG_SYSTEM and is kept only for isSystem true.
     */
    public List<String> getAnyTypeSystemPrograms(boolean isSystem) throws ManagerGenericException {

        try {
            List<PackageInfo> installedPackages = PackageManagerHelper.getInstalledPackages(getAndroidPackageManager(), this.logger);
            List<String> filteredPackages = new ArrayList<>(installedPackages.size());

            // filter by the system flag
            // NOTE: updated system applications carry the flag as well
            for (PackageInfo pi : installedPackages) {
                if ((pi.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == (isSystem ? android.content.pm.ApplicationInfo.FLAG_SYSTEM : 0)) {
                    // Packages without a name are dropped rather than added as null.
                    if (pi.packageName != null) {
                        filteredPackages.add(pi.packageName);
                    }
                }
            }

            return filteredPackages;
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not get installed applications", e);
        }
    }

    @Override
    public void startDefaultPackageActivity(final String packageName) throws ManagerGenericException {
        try {
            // getLaunchIntentForPackage returns null for a package with no launchable activity, in
            // which case nothing is started and no exception is raised.
            Intent intent = getAndroidPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                getContext().startActivity(intent);
            }
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not launch default activity for: " + packageName, e);
        }
    }

    @Override
    public boolean isApplicationRunning(final String packageName) throws ManagerGenericException {
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = androidActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo rap : processes) {
                // Matches only a process whose name equals the package name exactly.
                if (rap.processName.equals (packageName) ) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not check if application is running: " + packageName, e);
        }
        return false;
    }

    @Override
    public boolean anyForegroundActivities(Context ctx, final List<String> packages) throws ManagerGenericException {
        try {
            boolean retVal = false;
            // Only the single most recent task is requested, and only its top activity is
            // examined.
            List<ActivityManager.RunningTaskInfo> taskInfo = androidActivityManager.getRunningTasks(1);

            if (taskInfo != null) {

                final String currentActivity = taskInfo.get(0).topActivity.toString();

                logger.debugf("[BaseApplicationManager][anyForegroundActivities] current top activity: [%s]", currentActivity);

                // The comparison ignores case and is made against the whole string form of the top
                // activity's component, not against a separate package part. An empty package list
                // gives false.
                retVal =  FluentIterable.from(packages).anyMatch(
                        new Function2<Boolean, String>() {
                            @Override
                            public Boolean f(final String pkgName) {
                                return pkgName.equalsIgnoreCase(currentActivity);
                            }
                        });
            }

            return retVal;
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not get running tasks", e);
        }
    }

    @Override
    public ImmutableCollection<String> getNonSotiLaunchers() throws ManagerGenericException {
        // Collects packages of activities answering MAIN with CATEGORY_HOME, skipping any whose
        // name starts with the current package name. For current package x.y, both x.y and
        // x.y.extra are skipped. The caller gets an immutable copy.
        List<String> launchers = new ArrayList<>();

        try {
            logger.debugf("[BaseApplicationManager][getNonSotiLaunchers] current package name %s", getCurrentPackageName());

            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_HOME);

            List<ResolveInfo> allLaunchers = getAndroidPackageManager().queryIntentActivities(mainIntent, 0);
            for (ResolveInfo resolvedInfo : allLaunchers) {
                String packageName = resolvedInfo.activityInfo.packageName;
                if (packageName != null && !packageName.startsWith(getCurrentPackageName())) {
                    logger.debugf("[BaseApplicationManager][getNonSotiLaunchers] adding %s to the list..", packageName);
                    launchers.add(packageName);
                }
            }
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not get non-Soti launchers", e);
        }

        return ImmutableList.copyOf(launchers);
    }

    @Override
    public List<ApplicationInfo> getApplicationsInfo() throws ManagerGenericException {
        // Not wrapped in a try here; per-package errors are converted inside getApplicationInfo.
        // Packages that yield null there are left out, so the result holds only non-system
        // packages that were found.
        List<PackageInfo> installedPackages = PackageManagerHelper.getInstalledPackages(getAndroidPackageManager(),
                this.logger);
        List<ApplicationInfo> applications = new ArrayList<>(installedPackages.size());

        for (PackageInfo pi : installedPackages) {
            ApplicationInfo applicationInfo = getApplicationInfo(pi.packageName);
            if (applicationInfo != null) {
                applications.add(applicationInfo);
            }
        }
        return applications;
    }

    @Override
    @Nullable
    public ApplicationInfo getApplicationInfo(final String packageName) throws ManagerGenericException {
        try {
            // Returns null both for system packages and for packages that are not found; the
            // not-found case is only logged as a warning. Other runtime exceptions become
            // ManagerGenericException.
            PackageInfo pi = androidPackageManager.getPackageInfo(packageName, 0);
            if (pi != null && (pi.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
                return createApplicationInfo(pi);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            logger.warningf("[BaseApplicationManager][getApplicationInfo] Package %s not found, %s", packageName, ex.getMessage());
        } catch (RuntimeException e) {
            throw new ManagerGenericException(String.format("Unable to get [%s] package info", packageName), e);
        }

        return null;
    }

    // //////////////////////////////////////////////////////////////////////////////
    // 			Protected
    // //////////////////////////////////////////////////////////////////////////////

    abstract protected ApplicationInfo createApplicationInfo(PackageInfo pi) throws ManagerGenericException;

    protected String getCurrentPackageName() {
        return currentPackageName;
    }

    protected void setCurrentPackageName(String currentPackageName) {
        this.currentPackageName = currentPackageName;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    protected Context getContext() {
        return context;
    }

    protected PackageManager getAndroidPackageManager() {
        return androidPackageManager;
    }

    protected String getApplicationName(android.content.pm.ApplicationInfo ai) {
        String appName;
        try {
            // A failure reading the label yields an empty string instead of an exception, so
            // callers always get a non-null name.
            appName = androidPackageManager.getApplicationLabel(ai).toString();
        } catch (RuntimeException e) {
            logger.debugf("[BaseApplicationManager][getApplicationName] Unable to get application name", e);
            appName = "";
        }

        return appName;
    }
}
