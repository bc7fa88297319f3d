// Stand-in for LG's per-application management record (com.lge.mdm.config.LGMDMApplicationState), which
// no registry serves: a package name with its enable, install and uninstall flags.
package com.lge.mdm.config;

public class LGMDMApplicationState {

    private String packageName;
    private int enable;
    private int allowInstallation;
    private int allowUninstallation;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(final int enable) {
        this.enable = enable;
    }

    public int getAllowInstallation() {
        return allowInstallation;
    }

    public void setAllowInstallation(final int allowInstallation) {
        this.allowInstallation = allowInstallation;
    }

    public int getAllowUninstallation() {
        return allowUninstallation;
    }

    public void setAllowUninstallation(final int allowUninstallation) {
        this.allowUninstallation = allowUninstallation;
    }
}
