/*
 * Application info that merges package data with the package's vendor MDM state record. The
 * Builder carries the PackageInfo, the state record and a managed-list flag. The constructor
 * copies these, then updateManagedInfo replaces the launch flag and sets the install and uninstall
 * flags from the record when one is given. Any restriction found marks the app as managed, and
 * getFlags packs the resulting booleans into a bit mask.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.pm.PackageInfo;

import com.lge.mdm.config.LGMDMApplicationState;

import org.jetbrains.annotations.NotNull;

public class LgApplicationInfo extends ApplicationInfo {

    private boolean managedFlag;
    private boolean isLaunchEnabledFlag = true;
    /**
     * These stay true unless a state record holds 2, so an app with no record counts as allowed to
     * install and uninstall.
     */
    private boolean installationEnabled = true;
    private boolean uninstallationEnabled = true;

    public LgApplicationInfo(final Builder builder) {
        super(builder);
        this.managedFlag = builder.isListedInManagedList;
        this.isLaunchEnabledFlag = builder.isLaunchEnabledFlag;
        // This must run after managedFlag and isLaunchEnabledFlag are set, because it reads
        // managedFlag and may overwrite the launch flag.
        updateManagedInfo(builder.appState);
    }

    @Override
    public String toString() {
        final String appInfoStr = super.toString();
        final StringBuilder sb = new StringBuilder(appInfoStr);
        // The install, uninstall and size fields and a closing ']' are appended after the base
        // text. The install and uninstall counts are printed as not supported.
        sb.append(", installationEnabled=").append(isInstallationEnabled())
                .append(", uninstallationEnabled=").append(isUninstallationEnabled())
                .append(", numberOfTimesInstalled=").append("not supported")
                .append(", numberOfTimesUninstalled=").append("not supported")
                .append(", applicationSize=").append(getApplicationSize())
                .append(']');

        return sb.toString();
    }

    @Override
    protected int getFlags() {
        // The bits are 1 launch enabled, 2 uninstallation enabled, 4 running, 8 installation
        // enabled and 16 managed. Example: a running, unmanaged app with launch, install and
        // uninstall all allowed gives 1|2|4|8 = 15.
        int result =
                (isLaunchEnabled() ? 1 : 0) |
                        (isUninstallationEnabled() ? 2 : 0) |
                        (isRunning() ? 4 : 0);

        result |= (isInstallationEnabled() ? 8 : 0) |
                (isManaged() ? 16 : 0);

        return result;
    }

    private void updateManagedInfo(final LGMDMApplicationState appState) {
        if (appState != null) {
            // 2 marks the feature as disabled / disallowed
            isLaunchEnabledFlag = appState.getEnable() != 2;
            installationEnabled = appState.getAllowInstallation() != 2;
            uninstallationEnabled = appState.getAllowUninstallation() != 2;
        }

        // A package counts as managed if it is on the managed list or any of the three features is
        // restricted. For example, a record with allowUninstallation 2 makes an unlisted app
        // managed. This only ever raises the flag and never clears it.
        if (!managedFlag && (!isLaunchEnabledFlag || !installationEnabled || !uninstallationEnabled)) {
            managedFlag = true;
        }
    }

    @Override
    public boolean isManaged() {
        return managedFlag;
    }

    public boolean isInstallationEnabled() {
        return installationEnabled;
    }

    @Override
    public boolean isLaunchEnabled() {
        return isLaunchEnabledFlag;
    }

    @Override
    public boolean isUninstallationEnabled() {
        return uninstallationEnabled;
    }

    /**
     * appState may be null, and then the launch flag comes only from PackageInfo.
     */
    public static class Builder extends ApplicationInfo.Builder<Builder> {
        final LGMDMApplicationState appState;

        final boolean isLaunchEnabledFlag;
        boolean isListedInManagedList;

        public Builder(@NotNull String name, @NotNull PackageInfo packageInfo, LGMDMApplicationState appState) {
            super(name, packageInfo);
            this.appState = appState;
            // The starting launch value comes from applicationInfo.enabled, and updateManagedInfo
            // replaces it when a state record exists.
            this.isLaunchEnabledFlag = packageInfo.applicationInfo.enabled;
        }

        public Builder managed(boolean managed) {
            // If managed is never called, isListedInManagedList stays false.
            this.isListedInManagedList = managed;
            return this;
        }

        @Override
        public ApplicationInfo build() {
            return new LgApplicationInfo(this);
        }
    }

}
