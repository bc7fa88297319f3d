/*
 * Builds application info for installed packages and wipes application data through LGMDMManager.
 * createApplicationInfo gathers three inputs: whether the package is running, whether it is in the
 * managed installed list, and its vendor MDM state record. It then hands them to
 * LgApplicationInfo.Builder, which derives the launch, install, uninstall and managed flags. If
 * the running or managed check fails, the failure is logged and that input falls back to false, so
 * an info object is still produced.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.lge.mdm.LGMDMManager;
import com.lge.mdm.config.LGMDMApplicationState;

import java.util.Collection;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@Singleton
public class LgMdmApplicationManager extends BaseApplicationManager {

    private final ApplicationInstallationInfoManager applicationInstallationInfoManager;
    private final LgApplicationStateAdapter stateAdapter;
    private final LGMDMManager mdmManager;
    private final ComponentName deviceAdmin;

    @Inject
    public LgMdmApplicationManager(
            @NotNull final Context context,
            @NotNull final LGMDMManager mdmManager,
            @NotNull final LgApplicationStateAdapter stateAdapter,
            @NotNull @Admin final ComponentName deviceAdmin,
            @NotNull final ApplicationInstallationInfoManager applicationInstallationInfoManager,
            @NotNull final LogDispatcher logger) {

        super(context, logger);
        this.applicationInstallationInfoManager = applicationInstallationInfoManager;
        this.stateAdapter = stateAdapter;
        this.deviceAdmin = deviceAdmin;
        this.mdmManager = mdmManager;
    }

    @Override
    public boolean wipeApplicationData(final String applicationName) throws ManagerGenericException {
        try {
            getLogger().infof("[LgMdmApplicationManager][wipeApplicationData] package=%s", applicationName);
            // This runs as the injected device admin component. Any RuntimeException becomes a
            // ManagerGenericException, and true is returned only when no exception occurred.
            mdmManager.wipeApplicationData(deviceAdmin, applicationName);
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Wipe application data failed", e);
        }
        return true;
    }

    @Override
    public ApplicationInfo createApplicationInfo(final PackageInfo packageInfo) {
        boolean isRunning = false;
        try {
            // isRunning stays false if the check throws ManagerGenericException.
            isRunning = isApplicationRunning(packageInfo.packageName);
        } catch (ManagerGenericException e) {
            getLogger().warningWithCause("[LgMdmApplicationManager][createApplicationInfo] Could not check if application is running", e);
        }

        boolean isManaged = false;
        try {
            final Collection<String> installedAppsList = applicationInstallationInfoManager.getManagedInstalledList();
            // The package name must match an entry in the list exactly. A package not on the list
            // may still be marked managed by LgApplicationInfo if one of its record's flags is 2.
            isManaged = installedAppsList.contains(packageInfo.packageName);
        } catch (ManagerGenericException e) {
            getLogger().warningWithCause("[LgMdmApplicationManager][createApplicationInfo] Could not check if application is managed", e);
        }

        final String appName = getApplicationName(packageInfo.applicationInfo);
        // A package with no record gets a new in-memory state with all flags at 0.
        // LgApplicationInfo reads that as launch, install and uninstall allowed, and nothing is
        // saved here.
        final LGMDMApplicationState appState = stateAdapter.findOrCreateStateByPackageName(packageInfo.packageName);
        return new LgApplicationInfo.Builder(appName, packageInfo, appState)
                .managed(isManaged)
                .running(isRunning)
                .build();
    }

    @Override
    public boolean removeManagedInfoForApplication(final String packageName) {
        getLogger().warning("[LgMdmApplicationManager][removeManagedInfoForApplication] Not supported");
        // This always returns false after a warning, and no managed info is removed.
        return false;
    }

}
