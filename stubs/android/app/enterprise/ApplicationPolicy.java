// Stand-in for Samsung's application policy (android.app.enterprise.ApplicationPolicy), which no registry
// serves. Enable/disable, install/uninstall locks, black and white lists, home shortcuts, the voice dialer
// and the installation mode keep what they are given; what an app is (installed, name, sizes, running,
// memory) is read from the host. Installing an APK file makes its package (named by the host's package
// manager from the file) installed here, updating needs an installed package, uninstalling removes an
// installed one; a missing file or an unknown package fails. Backing up writes the app's host data folder
// into the descriptor as a zip archive, restoring puts such an archive back. Stopping an app and wiping
// its data are recorded and answered as done.
package android.app.enterprise;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ApplicationPolicy {

    /** What backup and restore answer for the data they did not move. */
    private static final int NOT_DONE = -1;

    private final Context context;
    private final Map<String, ManagedAppInfo> managedApps = new HashMap<>();
    private final Set<String> packageBlackList = new LinkedHashSet<>();
    private final Set<String> packageWhiteList = new LinkedHashSet<>();
    private final Set<String> permissionBlackList = new LinkedHashSet<>();
    private final Set<String> signatureBlackList = new LinkedHashSet<>();
    private final Set<String> homeShortcuts = new LinkedHashSet<>();
    /** Packages installed (true) or uninstalled (false) here; any other is as the host has it. */
    private final Map<String, Boolean> installed = new HashMap<>();

    ApplicationPolicy(final Context context) {
        this.context = context;
    }

    private synchronized ManagedAppInfo managed(final String packageName) {
        ManagedAppInfo info = managedApps.get(packageName);
        if (info == null) {
            info = new ManagedAppInfo();
            info.mAppPkg = packageName;
            managedApps.put(packageName, info);
        }
        return info;
    }

    public synchronized boolean setDisableApplication(final String packageName) {
        // Only the flag is stored, so the app can still be launched on the host; the real policy
        // disables the app on the device.
        managed(packageName).mAppDisabled = 1;
        return true;
    }

    public synchronized boolean setEnableApplication(final String packageName) {
        managed(packageName).mAppDisabled = 0;
        return true;
    }

    public synchronized boolean getApplicationStateEnabled(final String packageName) {
        final ManagedAppInfo info = managedApps.get(packageName);
        return info == null || info.mAppDisabled == 0;
    }

    public synchronized void setApplicationInstallationDisabled(final String packageName) {
        managed(packageName).mAppInstallationDisabled = 1;
    }

    public synchronized void setApplicationInstallationEnabled(final String packageName) {
        managed(packageName).mAppInstallationDisabled = 0;
    }

    public synchronized void setApplicationUninstallationDisabled(final String packageName) {
        managed(packageName).mAppUninstallationDisabled = 1;
    }

    public synchronized void setApplicationUninstallationEnabled(final String packageName) {
        managed(packageName).mAppUninstallationDisabled = 0;
    }

    /** The record of a package this policy manages, or an empty array. */
    public synchronized ManagedAppInfo[] getManagedApplicationStatus(final String packageName) {
        final ManagedAppInfo info = managedApps.get(packageName);
        return info == null ? new ManagedAppInfo[0] : new ManagedAppInfo[] {info};
    }

    public synchronized boolean deleteManagedAppInfo(final String packageName) {
        return managedApps.remove(packageName) != null;
    }

    public boolean setApplicationInstallationMode(final int mode) {
        return DeviceState.set("applicationInstallationMode", mode);
    }

    /** 1 (installation allowed) until set. */
    public int getApplicationInstallationMode() {
        return DeviceState.getInt("applicationInstallationMode", 1);
    }

    public boolean enableVoiceDialer() {
        return DeviceState.set("voiceDialer", true);
    }

    public boolean disableVoiceDialer() {
        return DeviceState.set("voiceDialer", false);
    }

    public synchronized boolean addAppPackageNameToBlackList(final String packageName) {
        // The name is only kept, so installing a listed package still succeeds here; the real
        // policy blocks installation of blacklisted packages.
        packageBlackList.add(packageName);
        return true;
    }

    public synchronized boolean removeAppPackageNameFromBlackList(final String packageName) {
        return packageBlackList.remove(packageName);
    }

    public synchronized boolean addAppPackageNameToWhiteList(final String packageName) {
        packageWhiteList.add(packageName);
        return true;
    }

    public synchronized boolean removeAppPackageNameFromWhiteList(final String packageName) {
        return packageWhiteList.remove(packageName);
    }

    /** The white list of the one administrator, this app, or an empty list when it holds nothing. */
    public synchronized List<AppControlInfo> getAppPackageNamesAllWhiteLists() {
        if (packageWhiteList.isEmpty()) {
            return Collections.emptyList();
        }
        final AppControlInfo info = new AppControlInfo();
        info.adminPackageName = context.getPackageName();
        info.entries = new ArrayList<>(packageWhiteList);
        return Collections.singletonList(info);
    }

    public synchronized boolean addAppPermissionToBlackList(final String permission) {
        permissionBlackList.add(permission);
        return true;
    }

    public synchronized boolean removeAppPermissionFromBlackList(final String permission) {
        return permissionBlackList.remove(permission);
    }

    public synchronized boolean addAppSignatureToBlackList(final String signature) {
        signatureBlackList.add(signature);
        return true;
    }

    public synchronized boolean removeAppSignatureFromBlackList(final String signature) {
        return signatureBlackList.remove(signature);
    }

    public synchronized boolean addHomeShortcut(final String packageName, final String activityName) {
        return homeShortcuts.add(packageName + '/' + activityName);
    }

    public synchronized boolean deleteHomeShortcut(final String packageName, final String activityName) {
        return homeShortcuts.remove(packageName + '/' + activityName);
    }

    /** The package name in the APK file, or null when there is no such file or it is no APK. */
    private String archivePackage(final String apkPath) {
        final PackageInfo info = new File(apkPath).isFile() ? context.getPackageManager().getPackageArchiveInfo(apkPath, 0) : null;
        return info == null ? null : info.packageName;
    }

    public synchronized boolean installApplication(final String apkPath, final boolean installOnSdCard) {
        final String packageName = archivePackage(apkPath);
        if (packageName == null) {
            return false;
        }
        // Only marks the package as installed here, and installOnSdCard is ignored; the real
        // policy installs the APK on the device.
        installed.put(packageName, true);
        return true;
    }

    public synchronized boolean updateApplication(final String apkPath) {
        final String packageName = archivePackage(apkPath);
        // Nothing is replaced: this only checks that the APK names a package that counts as
        // installed, where the real policy reinstalls that package from the file.
        return packageName != null && isApplicationInstalled(packageName);
    }

    public synchronized boolean uninstallApplication(final String packageName, final boolean keepData) {
        if (!isApplicationInstalled(packageName)) {
            return false;
        }
        // Only marks the package as uninstalled here, and keepData is ignored; the real policy
        // removes the package from the device.
        installed.put(packageName, false);
        return true;
    }

    /** The host data folder of an installed app, or null when it has none. */
    private File dataDir(final String packageName) {
        final ApplicationInfo info = isApplicationInstalled(packageName) ? applicationInfo(packageName) : null;
        return info == null || info.dataDir == null ? null : new File(info.dataDir);
    }

    public int backupApplicationData(final String packageName, final ParcelFileDescriptor target) {
        final File data = dataDir(packageName);
        if (data == null) {
            return NOT_DONE;
        }
        // The descriptor stays open: it is the caller's.
        try {
            final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target.getFileDescriptor()));
            zip(out, data, "");
            out.finish();
            out.flush();
            return 0;
        } catch (final IOException e) {
            return NOT_DONE;
        }
    }

    private static void zip(final ZipOutputStream out, final File folder, final String prefix) throws IOException {
        final File[] children = folder.listFiles();
        for (final File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                zip(out, child, prefix + child.getName() + '/');
            } else {
                out.putNextEntry(new ZipEntry(prefix + child.getName()));
                Files.copy(child.toPath(), out);
                out.closeEntry();
            }
        }
    }

    public int restoreApplicationData(final String packageName, final ParcelFileDescriptor source) {
        final File data = dataDir(packageName);
        if (data == null) {
            return NOT_DONE;
        }
        try {
            final ZipInputStream in = new ZipInputStream(new FileInputStream(source.getFileDescriptor()));
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                final File file = new File(data, entry.getName());
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return 0;
        } catch (final IOException e) {
            return NOT_DONE;
        }
    }

    public boolean stopApp(final String packageName) {
        // Only recorded, so the app keeps running; the real policy force-stops it.
        return DeviceState.request("stopApp " + packageName);
    }

    public boolean wipeApplicationData(final String packageName) {
        // Only recorded, so the app's host data folder is left as it is; the real policy clears
        // the app's data.
        return DeviceState.request("wipeApplicationData " + packageName);
    }

    private ApplicationInfo applicationInfo(final String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public synchronized boolean isApplicationInstalled(final String packageName) {
        final Boolean state = installed.get(packageName);
        return state != null ? state : applicationInfo(packageName) != null;
    }

    /** The app's label, or null for an app that is not installed. */
    public String getApplicationName(final String packageName) {
        final ApplicationInfo info = applicationInfo(packageName);
        return info == null ? null : String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public long getApplicationCodeSize(final String packageName) {
        final ApplicationInfo info = applicationInfo(packageName);
        return info == null || info.sourceDir == null ? 0 : new File(info.sourceDir).length();
    }

    public long getApplicationDataSize(final String packageName) {
        final ApplicationInfo info = applicationInfo(packageName);
        return info == null || info.dataDir == null ? 0
                : size(new File(info.dataDir)) - size(new File(info.dataDir, "cache"));
    }

    public long getApplicationCacheSize(final String packageName) {
        final ApplicationInfo info = applicationInfo(packageName);
        return info == null || info.dataDir == null ? 0 : size(new File(info.dataDir, "cache"));
    }

    private static long size(final File file) {
        final File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (final File child : children) {
            total += size(child);
        }
        return total;
    }

    private ActivityManager.RunningAppProcessInfo process(final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (final ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    return process;
                }
            }
        }
        return null;
    }

    public boolean isApplicationRunning(final String packageName) {
        return process(packageName) != null;
    }

    /** Bytes in use by the app's process, 0 when it is not running. */
    public long getApplicationMemoryUsage(final String packageName) {
        final ActivityManager.RunningAppProcessInfo process = process(packageName);
        if (process == null) {
            return 0;
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final Debug.MemoryInfo[] memory = activityManager.getProcessMemoryInfo(new int[] {process.pid});
        return memory == null || memory.length == 0 || memory[0] == null ? 0 : memory[0].getTotalPss() * 1024L;
    }

    /** The host keeps no per-app CPU figures, so every app reads as idle. */
    public long getApplicationCpuUsage(final String packageName) {
        // Always 0, whatever the package.
        return 0;
    }

    /** The host keeps no per-app CPU figures, so no app is listed. */
    public List<AppInfo> getMostCpuUsageApps(final int count, final boolean showAllApps) {
        // Always empty, whatever count and showAllApps are.
        return Collections.emptyList();
    }
}
