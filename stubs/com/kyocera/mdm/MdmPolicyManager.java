// Stand-in for Kyocera's device policy manager (com.kyocera.mdm.MdmPolicyManager), which no registry
// serves. It keeps the restriction words, settings and package lists it is given and answers from them;
// device functions (install, uninstall, stopping a process, install verdicts) stand in as the device: they
// are recorded and not carried out, and an install or uninstall observer is told it failed.
package com.kyocera.mdm;

import android.content.ComponentName;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MdmPolicyManager {

    /** What observers hear for an install or uninstall the stand-in did not carry out. */
    private static final int FAILED = -1;

    private final Map<String, Integer> restrictions = new HashMap<>();
    private final Set<String> disabledApplications = new HashSet<>();
    private final Set<String> unremovablePackages = new HashSet<>();
    private final Map<Integer, Integer> installVerdicts = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private boolean unknownSourcesEnabled = true;

    private synchronized int get(final String restriction) {
        final Integer value = restrictions.get(restriction);
        return value == null ? 0 : value;
    }

    private synchronized boolean set(final String restriction, final int value) {
        restrictions.put(restriction, value);
        return true;
    }

    public int getBluetoothRestricted(final ComponentName admin) {
        return get("bluetooth");
    }

    public boolean setBluetoothRestricted(final ComponentName admin, final int flags) {
        return set("bluetooth", flags);
    }

    public int getCaptureRestricted(final ComponentName admin) {
        return get("capture");
    }

    public boolean setCaptureRestricted(final ComponentName admin, final int flags) {
        return set("capture", flags);
    }

    public int getCellularRestricted(final ComponentName admin) {
        return get("cellular");
    }

    public boolean setCellularRestricted(final ComponentName admin, final int flags) {
        return set("cellular", flags);
    }

    public int getFeatureRestricted(final ComponentName admin) {
        return get("feature");
    }

    public boolean setFeatureRestricted(final ComponentName admin, final int flags) {
        return set("feature", flags);
    }

    public int getLocationRequired(final ComponentName admin) {
        return get("locationRequired");
    }

    public boolean setLocationRequired(final ComponentName admin, final int flags) {
        return set("locationRequired", flags);
    }

    public int getLocationRestricted(final ComponentName admin) {
        return get("location");
    }

    public boolean setLocationRestricted(final ComponentName admin, final int flags) {
        return set("location", flags);
    }

    public int getMdmUsbRestricted(final ComponentName admin) {
        return get("usb");
    }

    public boolean setMdmUsbRestricted(final ComponentName admin, final int flags) {
        return set("usb", flags);
    }

    public int getMdmWifiRestricted(final ComponentName admin) {
        return get("wifi");
    }

    public boolean setMdmWifiRestricted(final ComponentName admin, final int flags) {
        return set("wifi", flags);
    }

    public int getNativeAppRestricted(final ComponentName admin) {
        return get("nativeApp");
    }

    public boolean setNativeAppRestricted(final ComponentName admin, final int flags) {
        return set("nativeApp", flags);
    }

    public int getNetworkFunctions(final ComponentName admin) {
        return get("network");
    }

    public boolean setNetworkFunctions(final ComponentName admin, final int flags) {
        return set("network", flags);
    }

    public int getSdcardRestricted(final ComponentName admin) {
        return get("sdcard");
    }

    public boolean setSdcardRestricted(final ComponentName admin, final int flags) {
        return set("sdcard", flags);
    }

    public int getStorageEncryption(final ComponentName admin) {
        return get("encryption");
    }

    public boolean setStorageEncryption(final ComponentName admin, final int value) {
        return set("encryption", value);
    }

    public synchronized boolean getUnknownSourceEnabledSetting(final ComponentName admin) {
        return unknownSourcesEnabled;
    }

    public synchronized boolean setUnknownSourceEnabledSetting(final ComponentName admin, final boolean enabled) {
        unknownSourcesEnabled = enabled;
        return true;
    }

    /** Applications are enabled until disabled here. */
    public synchronized boolean getApplicationEnabledSetting(final ComponentName admin, final String packageName) {
        return !disabledApplications.contains(packageName);
    }

    public synchronized boolean setApplicationEnabledSetting(final ComponentName admin, final String packageName, final boolean enabled) {
        if (enabled) {
            disabledApplications.remove(packageName);
        } else {
            disabledApplications.add(packageName);
        }
        return true;
    }

    /** Replaces the whole set of packages that cannot be removed. */
    public synchronized boolean setUnremovablePackages(final ComponentName admin, final List<String> packageNames) {
        unremovablePackages.clear();
        unremovablePackages.addAll(packageNames);
        return true;
    }

    public synchronized boolean isUnremovablePackage(final ComponentName admin, final String packageName) {
        return unremovablePackages.contains(packageName);
    }

    public synchronized void allowInstallation(final ComponentName admin, final int installId, final int verdict) {
        installVerdicts.put(installId, verdict);
    }

    public synchronized boolean stopProcessByPackage(final ComponentName admin, final String packageName) {
        requests.add("stop " + packageName);
        return true;
    }

    public void installPackage(final ComponentName admin, final Uri packageUri, final IPackageInstallObserver observer,
                               final int flags, final String installerPackageName) {
        synchronized (this) {
            requests.add("install " + packageUri);
        }
        try {
            observer.packageInstalled(null, FAILED);
        } catch (final RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    public void uninstallPackage(final ComponentName admin, final String packageName, final IPackageDeleteObserver observer,
                                 final boolean keepData) {
        synchronized (this) {
            requests.add("uninstall " + packageName);
        }
        try {
            observer.packageDeleted(packageName, FAILED);
        } catch (final RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
