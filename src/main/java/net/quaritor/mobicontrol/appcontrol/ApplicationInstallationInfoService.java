/*
 * Guice singleton over ApplicationInstallationInfoManager that answers upgrade and installed
 * checks and maintains the managed-installed list. It adds debug, warning or error logging and
 * translates exceptions where the calls can fail.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Application installation information service.
 *
 */
@Singleton
public class ApplicationInstallationInfoService {
    private final ApplicationInstallationInfoManager applicationInstallationInfoManager;
    private final LogDispatcher logger;

    @Inject
    public ApplicationInstallationInfoService(
            @NotNull final ApplicationInstallationInfoManager applicationInstallationInfoManager,
            @NotNull final LogDispatcher logger) {
        this.applicationInstallationInfoManager = applicationInstallationInfoManager;
        this.logger = logger;
    }

    /**
     * Looks up the installed version name of packageName and checks it against version with
     * isAnUpgradeCase. Returns false and logs a warning whenever that check fails.
     */
    public boolean isUpgradePackage(final String packageName, @NotNull final String version) {
        // Starts true and is cleared only in the non-upgrade branch.
        boolean isUpgrade = true;
        String applicationVersionName = applicationInstallationInfoManager.getApplicationVersionName(packageName);
        // The incoming version is passed first and the installed version name second. The log text
        // labels them "from" and "to" in that same order.
        if (PackageUpgradeHelper.isAnUpgradeCase(version, applicationVersionName)) {
            logger.debugf("[ApplicationInstallationInfoService][isUpgradePackage] It is an upgrade from:%s ,to:%s", version,
                    applicationVersionName);
        } else {
            logger.warningf("[ApplicationInstallationInfoService][isUpgradePackage] It is not upgrade from:%s ,to:%s", version,
                    applicationVersionName);
            isUpgrade = false;
        }
        return isUpgrade;
    }

    public boolean isApplicationInstalled(final String packageName) {
        return applicationInstallationInfoManager.isApplicationInstalled(packageName);
    }

    /**
     * Any exception from the manager, runtime ones included, is logged and rethrown wrapped as
     * ApplicationServiceException, with the original kept as the cause.
     */
    public List<String> getManagedInstalledList() throws ApplicationServiceException {
        List<String> list;
        try {
            list = applicationInstallationInfoManager.getManagedInstalledList();
        } catch (Exception e) {
            logger.errorWithCause("[ApplicationInstallationInfoService][getManagedInstalledList] - "
                    + "failed to get managed installed list", e);
            throw new ApplicationServiceException("Failed to get managed installed list", e);
        }

        return list;
    }

    /**
     * Adds the package, then commits the list in the same call. If the add throws
     * ManagerGenericException, the commit is skipped and the exception reaches the caller.
     */
    public void refreshManagedApplicationStatus(@NotNull final String packageName) throws ManagerGenericException {
        applicationInstallationInfoManager.addToManagedInstalledList(packageName);
        applicationInstallationInfoManager.commitManagedInstalledList();
    }
}
