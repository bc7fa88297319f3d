// Stand-in for Samsung's managed application record (android.app.enterprise.ManagedAppInfo), which no
// registry serves: flags are 1 when set, 0 when not.
package android.app.enterprise;

public class ManagedAppInfo {
    public String mAppPkg;
    public int mAppDisabled;
    public int mAppInstallationDisabled;
    public int mAppUninstallationDisabled;
    public int mAppInstallCount;
    public int mAppUninstallCount;
    public int mIsInstallSourceMDM;
}
