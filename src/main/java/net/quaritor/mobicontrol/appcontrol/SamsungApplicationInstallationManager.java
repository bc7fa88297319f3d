/*
 * Installs, updates, uninstalls and checks packages through ApplicationPolicy, filling the vendor
 * hooks of the base installation manager. Each call catches RuntimeException, logs it with the
 * method name and package or apk argument, and returns false. Callers therefore get a failure flag
 * instead of an exception. SD card installation is always reported as supported.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;
import android.content.Context;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class SamsungApplicationInstallationManager extends BasePremiumManagedAppInstallationManager {

    private static final String TAG = "SamsungApplicationInstallationManager";

    private final ApplicationPolicy applicationPolicy;

    @Inject
    public SamsungApplicationInstallationManager(
            @NotNull final Context context, @NotNull final ApplicationPolicy applicationPolicy,
            @NotNull final PackageFileHelper packageFileHelper, @NotNull final ApplicationInstallationInfoManager appInfoManager,
            @NotNull final ApplicationLockManager appLockManager,
            @NotNull final MessageBus messageBus,
            @NotNull final LogDispatcher logger
    ) {
        super(context, appInfoManager, appLockManager, packageFileHelper, messageBus, logger);
        this.applicationPolicy = applicationPolicy;
    }

    @Override
    public boolean isApplicationInstalled(String packageName) {
        boolean result = false;
        try {
            // A RuntimeException leaves result false, so "not installed" and "check failed" look
            // the same to the caller.
            result = applicationPolicy.isApplicationInstalled(packageName);
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[%s][isApplicationInstalled] Unable to check if application is installed", TAG);
        }
        return result;
    }

    @Override
    protected boolean doVendorPackageInstall(String apk, boolean matchVersion) {
        boolean result = false;
        try {
            // matchVersion is passed to the policy unchanged; false is returned both for a refused
            // install and for an exception.
            result = applicationPolicy.installApplication(apk, matchVersion);
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[%s][doVendorPackageInstall] Unable to install application: %s", TAG, apk);
        }
        return result;
    }

    @Override
    protected boolean doVendorPackageUpdate(String packageName) {
        boolean result = false;
        try {
            // Only the package name is given; the policy call decides what update to apply.
            result = applicationPolicy.updateApplication(packageName);
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[%s][doVendorPackageUpdate] Unable to update application: %s", TAG, packageName);
        }
        return result;
    }

    @Override
    protected boolean doVendorPackageUninstall(String packageName) {
        boolean result = false;
        try {
            // The second argument is always false for every uninstall made through this class.
            result = applicationPolicy.uninstallApplication(packageName, false);
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[%s][doVendorPackageUninstall] Unable to uninstall application: %s", TAG, packageName);
        }
        return result;
    }

    @Override
    protected boolean isSupportedSDCardInstallation() {
        // Returns true unconditionally; no device or storage check is made here.
        return true;
    }
}
