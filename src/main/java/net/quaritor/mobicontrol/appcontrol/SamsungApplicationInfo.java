/*
 * Combines the base application details with per-package enterprise policy state read from a
 * ManagedAppInfo record. The constructor copies the builder's managed flag first, then overlays
 * the launch, installation and uninstallation flags and the install and uninstall counts when a
 * ManagedAppInfo is supplied. Any disabled flag forces the app to be reported as managed, even if
 * the builder said otherwise. getManagedInfo and toString append the install and uninstall counts
 * after whatever the parent produces.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.enterprise.ManagedAppInfo;
import android.content.pm.PackageInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents application installed on the system or planned to be installed.
 */
public class SamsungApplicationInfo extends ApplicationInfo {

    /**
     * These three flags default to true, so with no ManagedAppInfo the app is reported as
     * launchable, installable and uninstallable, and is not promoted to managed.
     */
    private boolean isLaunchEnabledFlag = true;
    private boolean installationEnabled = true;
    private boolean uninstallationEnabled = true;
    private boolean isManagedFlag;
    /**
     * Both counters stay 0 when no ManagedAppInfo is supplied.
     */
    private int numberOfTimesInstalled;
    private int numberOfTimesUninstalled;


    SamsungApplicationInfo(final Builder builder) {
        super(builder);

        // This must come before updateManagedInfo, because that method can only raise the flag to
        // true; assigning the builder value afterwards could overwrite a derived true with false.
        isManagedFlag = builder.isManagedFlag;

        updateManagedInfo(builder.managedAppInfo);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(super.toString());

        // Adds the subclass fields after the parent's text and then closes the whole string with
        // ']'.
        builder.append(", installationEnabled=")
                .append(isInstallationEnabled())
                .append(", uninstallationEnabled=")
                .append(isUninstallationEnabled())
                .append(", numberOfTimesInstalled=")
                .append(getNumberOfTimesInstalled())
                .append(", numberOfTimesUninstalled=")
                .append(getNumberOfTimesUninstalled())
                .append(", applicationSize=")
                .append(getApplicationSize())
                .append((']'));
        return builder.toString();
    }

    @Override
    protected void getManagedInfo(final List<String> columns) {
        // Install count is appended first, then uninstall count, after any columns the caller
        // already put in the list.
        columns.add(String.valueOf(numberOfTimesInstalled));
        columns.add(String.valueOf(numberOfTimesUninstalled));
    }

    private void updateManagedInfo(final ManagedAppInfo managedAppInfo) {
        if (managedAppInfo != null) {
            // The policy fields are ints where 0 means not disabled and any other value means
            // disabled. For example, mAppDisabled = 1 with the other two at 0 gives
            // isLaunchEnabledFlag = false, and the check below then marks the app managed.
            isLaunchEnabledFlag = managedAppInfo.mAppDisabled == 0;
            installationEnabled = managedAppInfo.mAppInstallationDisabled == 0;
            uninstallationEnabled = managedAppInfo.mAppUninstallationDisabled == 0;
            numberOfTimesInstalled = managedAppInfo.mAppInstallCount;
            numberOfTimesUninstalled = managedAppInfo.mAppUninstallCount;
        }

        // Promotion only: an app the builder marked unmanaged becomes managed if any one of the
        // three flags is false. Nothing here ever clears the flag.
        if (!isManagedFlag && (!isLaunchEnabledFlag
                || !installationEnabled
                || !uninstallationEnabled)) {
            isManagedFlag = true;
        }
    }

    @Override
    public boolean isManaged() {
        return isManagedFlag;
    }

    @Override
    public boolean isLaunchEnabled() {
        return isLaunchEnabledFlag;
    }

    public boolean isInstallationEnabled() {
        return installationEnabled;
    }


    @Override
    public boolean isUninstallationEnabled() {
        return uninstallationEnabled;
    }

    public int getNumberOfTimesInstalled() {
        return numberOfTimesInstalled;
    }

    public int getNumberOfTimesUninstalled() {
        return numberOfTimesUninstalled;
    }


    /**
     * Builder class for the SamsungApplicationInfo.
     */
    public static class Builder extends ApplicationInfo.Builder<Builder> {
        /**
         * May be null; the constructor of the outer class then keeps the default flags and zero
         * counts.
         */
        final ManagedAppInfo managedAppInfo;
        boolean isManagedFlag;

        public Builder(@NotNull final String packageName, @NotNull final PackageInfo packageInfo, final ManagedAppInfo managedAppInfo) {
            super(packageName, packageInfo);
            this.managedAppInfo = managedAppInfo;
        }

        /**
         * Returns this so the call can be chained before build().
         */
        public Builder managed(final boolean isManaged) {
            this.isManagedFlag = isManaged;

            return this;
        }

        @Override
        public ApplicationInfo build() {
            return new SamsungApplicationInfo(this);
        }
    }
}
