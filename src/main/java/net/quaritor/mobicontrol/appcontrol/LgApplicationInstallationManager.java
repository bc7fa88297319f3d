/*
 * Performs the vendor install, update and uninstall steps for the base premium installation
 * manager through LGMDMManager, always acting as the injected device admin component. Each step
 * turns a RuntimeException from the MDM call into a logged error and a false return. Failures
 * therefore reach the base class as a boolean, not as an exception. SD card installation is
 * reported as unsupported in every case.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;

import com.lge.mdm.LGMDMManager;

import javax.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class LgApplicationInstallationManager extends BasePremiumManagedAppInstallationManager {

    /**
     * This is the prefix placed in each log message of this class.
     */
    private static final String TAG = "LgApplicationInstallationManager";

    private final LGMDMManager lgMdmManager;
    private final ComponentName deviceAdmin;

    @Inject
    public LgApplicationInstallationManager(
            @NotNull final Context context,
            @NotNull final LGMDMManager lgMdmManager,
            @NotNull final ApplicationLockManager applicationLockManager,
            @NotNull final ApplicationInstallationInfoManager applicationInstallationInfoManager,
            @NotNull final PackageFileHelper packageFileHelper,
            @NotNull @Admin final ComponentName deviceAdmin,
            @NotNull final MessageBus messageBus,
            @NotNull final LogDispatcher logger) {

        super(
                context,
                applicationInstallationInfoManager,
                applicationLockManager,
                packageFileHelper,
                messageBus,
                logger
        );
        this.lgMdmManager = lgMdmManager;
        this.deviceAdmin = deviceAdmin;
    }

    @Override
    protected boolean isSupportedSDCardInstallation() {
        return false;
    }

    @Override
    protected boolean doVendorPackageInstall(final String appFilePath, final boolean isFresh) {
        // result starts true and is set false only by a caught RuntimeException. The isFresh flag
        // does not change the call that is made.
        boolean result = true;
        try {
            lgMdmManager.installApplication(deviceAdmin, appFilePath);
        } catch (RuntimeException e) {
            // The exception is logged with the file path and not rethrown, so the caller sees only
            // the false return.
            getLogger().errorWithCausef(e, "[%s][doVendorPackageInstall] Unable to install app: %s", TAG, appFilePath);
            result = false;
        }
        return result;
    }

    @Override
    protected boolean doVendorPackageUpdate(final String appFilePath) {
        boolean result = true;
        try {
            // Updates use the same installApplication call as fresh installs; only the log text
            // differs.
            lgMdmManager.installApplication(deviceAdmin, appFilePath);
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[%s][doVendorPackageUpdate] Unable to update app: %s", TAG, appFilePath);
            result = false;
        }
        return result;
    }

    @Override
    protected boolean doVendorPackageUninstall(final String packageName) {
        boolean result = true;
        try {
            // Uninstall takes a package name, whereas install and update take a file path.
            lgMdmManager.uninstallApplication(deviceAdmin, packageName);
        } catch (RuntimeException e) {
            getLogger().errorWithCausef(e, "[%s][doVendorPackageUninstall] Unable to uninstall app: %s", TAG, packageName);
            result = false;
        }
        return result;
    }
}
