/*
 * Extends the MDM v1 manager with stopping applications, listing running applications with their
 * resource usage, and per-application details. It combines queries to the same ApplicationPolicy
 * with ApplicationInfoHelper, which supplies the running package names, tasks and services.
 * Runtime failures in the listing and detail queries are wrapped in ActivityManagerException,
 * while a failed stop is only logged and reported as false.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.AppInfo;
import android.app.enterprise.ApplicationPolicy;
import android.content.Context;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoHelper;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationResourcesUsageInfo;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationSizeInfo;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningApplicationDetails;
import net.quaritor.mobicontrol.appcontrol.appinfo.RunningApplicationInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class MdmV2ApplicationManager extends MdmV1ApplicationManager implements ApplicationRunManager, ApplicationInfoManager {
    private final ApplicationInfoHelper applicationInfoHelper;

    @Inject
    public MdmV2ApplicationManager(final Context context, final ApplicationPolicy applicationPolicy, final ApplicationInfoHelper applicationInfoHelper, final ApplicationInstallationInfoManager applicationInstallationInfoManager, final LogDispatcher logger) {
        super(context, applicationPolicy, applicationInstallationInfoManager, logger);
        this.applicationInfoHelper = applicationInfoHelper;
    }

    @Override
    public boolean stopApplication(final String packageName) {
        // Returns false both when the policy reports failure and when it throws; a throw is logged
        // as an error.
        boolean isKilled = false;
        try {
            isKilled = getApplicationPolicy().stopApp(packageName);
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[MdmV2ApplicationManager][stopApplication] Error killing package: %s", packageName);
        }
        return isKilled;
    }

    /**
     * Linear scan with a case-insensitive package match. The first match's mUsage is cast to byte;
     * for example, an entry for com.example.app with mUsage 42 gives 42 for "COM.EXAMPLE.APP".
     * Returns 0 when no entry matches.
     */
    private static byte findApplicationCPUUsage(Collection<AppInfo> appInfos, String packageName) {
        byte cpuUsage = 0;
        for (AppInfo appInfo : appInfos) {
            if (packageName.equalsIgnoreCase(appInfo.mPackageName)) {
                cpuUsage = (byte) appInfo.mUsage;
                break;
            }
        }
        return cpuUsage;
    }

    @Override
    public List<RunningApplicationInfo> getRunningApplications() throws ActivityManagerException {
        final List<RunningApplicationInfo> runningApplications = new ArrayList<RunningApplicationInfo>();
        try {
            final List<String> appPackageNames = applicationInfoHelper.getRunningApplicationsPackages();
            // The CPU usage list is fetched once and searched for each running package, rather
            // than queried per package.
            final List<AppInfo> appInfos = getApplicationPolicy().getMostCpuUsageApps(0, true);
            for (String packageName : appPackageNames) {
                // Name and memory usage are queried from the policy separately for each running
                // package.
                final String applicationName = getApplicationPolicy().getApplicationName(packageName);
                final long appMemUsage = getApplicationPolicy().getApplicationMemoryUsage(packageName);
                final ApplicationResourcesUsageInfo appResourcesUsageInfo = new ApplicationResourcesUsageInfo(findApplicationCPUUsage(appInfos, packageName), appMemUsage);
                runningApplications.add(new RunningApplicationInfo(packageName, applicationName, appResourcesUsageInfo));
            }
            return runningApplications;
        } catch (Exception e) {
            throw new ActivityManagerException(e);
        }
    }

    @Override
    public RunningApplicationDetails getRunningApplicationDetails(final String packageName) throws ActivityManagerException {
        try {
            // Cache, code and data sizes are queried one by one and passed to ApplicationSizeInfo
            // in that order.
            final long appCacheSize = getApplicationPolicy().getApplicationCacheSize(packageName);
            final long appCodeSize = getApplicationPolicy().getApplicationCodeSize(packageName);
            final long appDataSize = getApplicationPolicy().getApplicationDataSize(packageName);
            final ApplicationSizeInfo applicationSizeInfo = new ApplicationSizeInfo(appCacheSize, appCodeSize, appDataSize);

            // CPU usage is narrowed to byte here, the same as in findApplicationCPUUsage.
            final byte appCpuUsage = (byte) getApplicationPolicy().getApplicationCpuUsage(packageName);
            final long appMemUsage = getApplicationPolicy().getApplicationMemoryUsage(packageName);
            final ApplicationResourcesUsageInfo appResourcesUsageInfo = new ApplicationResourcesUsageInfo(appCpuUsage, appMemUsage);

            // Tasks and services come from the helper, not from the policy.
            return new RunningApplicationDetails(applicationSizeInfo, appResourcesUsageInfo, applicationInfoHelper.getRunningTasks(packageName), applicationInfoHelper.getRunningServices(packageName));

        } catch (RuntimeException e) {
            throw new ActivityManagerException(e);
        }
    }

}
