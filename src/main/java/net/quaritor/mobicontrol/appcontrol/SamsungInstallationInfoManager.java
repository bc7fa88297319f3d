/*
 * Extends the stored list of managed installed packages. When both the parent's list and the
 * stored list are empty, it scans all installed packages and asks ApplicationPolicy which ones
 * came from an MDM install source, records those, and commits them. Later calls find the stored
 * list filled and skip the scan. A SecurityException during the scan ends it early, keeping what
 * was found.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.ManagedAppInfo;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class SamsungInstallationInfoManager extends DefaultInstallationInfoManager {

    private final ApplicationPolicy applicationPolicy;

    @Inject
    public SamsungInstallationInfoManager(@NotNull final Context context, @NotNull final ApplicationPolicy applicationPolicy,
                                          @NotNull final LogDispatcher logger
    ) {
        super(context, logger);
        this.applicationPolicy = applicationPolicy;
    }

    @Override
    public List<String> getManagedInstalledList() throws ManagerGenericException {
        List<String> managedInstalledList = super.getManagedInstalledList();
        // Nothing stored yet: ask the Samsung API which installed apps came from MDM
        if (managedInstalledList.isEmpty() && isManagedInstalledListEmpty()) { //get by vendor api and update db
            List<PackageInfo> installedPackages = PackageManagerHelper.getInstalledPackages(getContext()
                    .getPackageManager(), getLogger());
            try {
                for (PackageInfo installedPackage : installedPackages) {
                    String packageName = installedPackage.packageName;
                    // One policy query per installed package, so the scan cost grows with the
                    // number of installed apps.
                    if (isAppSamsungMdmInstalled(packageName)) {
                        // The package is added to both the stored list and the list returned to
                        // this caller, so the first call already sees the scan result.
                        addToManagedInstalledList(packageName);
                        managedInstalledList.add(packageName);
                    }
                }
            } catch (SecurityException e) {
                // The loop stops at the first SecurityException. Packages found before it stay in
                // both lists and are still committed below.
                getLogger().warning("[SamsungInstallationInfoManager][getManagedInstalledList] No admin? " + e.getMessage());
            }
            // The commit happens only when something was found. An empty result leaves storage
            // untouched, so the next call scans again.
            if (!isManagedInstalledListEmpty()) {
                commitManagedInstalledList();
            }
        }
        return managedInstalledList;
    }

    private boolean isAppSamsungMdmInstalled(final String packageName) {
        boolean isSamsungMdmInstalled = false;
        // Only the first element of the returned array is inspected; a null or empty array means
        // the package is not counted as MDM-installed.
        ManagedAppInfo[] managedApp = applicationPolicy.getManagedApplicationStatus(packageName);
        if (null !=managedApp && managedApp.length > 0) {
            ManagedAppInfo manageApp = managedApp[0];
            // Any positive value counts as an MDM install source; 0 or a negative value does not.
            if(manageApp.mIsInstallSourceMDM > 0){
                isSamsungMdmInstalled = true;
            }
        }
        return isSamsungMdmInstalled;
    }
}
