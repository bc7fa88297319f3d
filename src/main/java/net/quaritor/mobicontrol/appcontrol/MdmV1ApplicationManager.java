/*
 * Application manager backed by Samsung's ApplicationPolicy. The running check, data wipe and
 * managed-info removal forward to the policy and turn runtime exceptions into
 * ManagerGenericException. createApplicationInfo builds a SamsungApplicationInfo from three
 * lookups: running state, membership in the managed-installed list, and the policy's managed
 * status. Each lookup that fails falls back to false or null instead of aborting.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.ManagedAppInfo;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of Samsung MDM 1 application manager.
 */
public class MdmV1ApplicationManager extends BaseApplicationManager {
    private final ApplicationPolicy applicationPolicy;
    private final ApplicationInstallationInfoManager applicationInstallationInfoManager;

    @Inject
    public MdmV1ApplicationManager(@NotNull final Context context, @NotNull final ApplicationPolicy applicationPolicy,
                                   @NotNull final ApplicationInstallationInfoManager applicationInstallationInfoManager, @NotNull final LogDispatcher logger) {
        super(context, logger);
        this.applicationPolicy = applicationPolicy;
        this.applicationInstallationInfoManager = applicationInstallationInfoManager;
    }

    /**
     * Subclasses reach the same policy instance through this accessor. MdmV2ApplicationManager
     * routes all of its policy calls through it.
     */
    protected ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    @Override
    public boolean isApplicationRunning(final String packageName) throws ManagerGenericException {

        try {
            return getApplicationPolicy().isApplicationRunning(packageName);
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not check if application is running: " + packageName, e);
        }
    }

    /**
     * Returns the first element of the policy's status array, or null. A SecurityException is
     * logged at info level and other runtime exceptions at debug level; both leave the array null.
     */
    @Nullable
    private ManagedAppInfo getManagedApplicationInfo(final String packageName) {

        ManagedAppInfo status[] = null;
        try {
            status = getApplicationPolicy().getManagedApplicationStatus(packageName);
        } catch (SecurityException e) {
            getLogger().info("[MdmV1ApplicationManager][getManagedApplicationInfo] security failed " + e.getMessage());
        }
        catch (RuntimeException e)
        {
            getLogger().debugf("[MdmV1ApplicationManager][getManagedApplicationInfo] ", e);
        }

        ManagedAppInfo statusInfo = null;
        // A null or zero-length array gives null. Only index 0 is used when there are several
        // entries.
        if (status != null && status.length != 0) {
            statusInfo = status[0];
        }

        return statusInfo;
    }

    @Override
    public boolean wipeApplicationData(final String packageName) throws ManagerGenericException {
        try {
            // Returns the policy's boolean unchanged; only a thrown runtime exception becomes
            // ManagerGenericException.
            return getApplicationPolicy().wipeApplicationData(packageName);
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Wipe application data failed", e);
        }
    }

    @Override
    public boolean removeManagedInfoForApplication(final String packageName) throws ManagerGenericException {
        try {
            return getApplicationPolicy().deleteManagedAppInfo(packageName);
        } catch (RuntimeException e) {
            throw new ManagerGenericException("Could not remove managed info for App: " + packageName, e);
        }
    }

    @Override
    public ApplicationInfo createApplicationInfo(final PackageInfo packageInfo) {
        // Stays false when the running check throws, so the info is still built.
        boolean applicationRunning = false;
        try {
            applicationRunning = isApplicationRunning(packageInfo.packageName);
        } catch (ManagerGenericException e) {
            getLogger().debugf("[MdmV1ApplicationManager][createApplicationInfo] Could not check if application is running", e);
        }

        boolean isManaged = false;
        try {
            // True only if the package name is in the managed-installed list. Any failure to read
            // that list leaves it false.
            isManaged = applicationInstallationInfoManager.getManagedInstalledList().contains(packageInfo.packageName);
        } catch (ManagerGenericException e) {
            getLogger().debugf("[MdmV1ApplicationManager][createApplicationInfo] Could not check if application is managed", e);
        }

        final String applicationName = getApplicationName(packageInfo.applicationInfo);
        // The managed status passed to the builder may be null when the policy lookup failed or
        // returned nothing.
        return new SamsungApplicationInfo.Builder(applicationName, packageInfo, getManagedApplicationInfo(packageInfo.packageName)).managed(isManaged).running(applicationRunning).build();
    }
}
