/*
 * On the pre-startup lifecycle message, scans installed packages for any of three market package
 * names and remembers whether one was found. isMarketAppInstalled reports that result, and returns
 * false until the scan has run.
 */
package net.quaritor.mobicontrol.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Performs market apps detection at startup
 */
@AutoRegister
public class MarketAppDetector {
    private final Context context;
    private boolean marketAppFound;

    @Inject
    public MarketAppDetector(@NotNull Context context) {
        this.context = context;
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.pre_startup"))
    public void checkInstalledMarketApps() {
        // Anonymous HashSet subclass filled in its initializer; the set is rebuilt on every call.
        Set<String> marketApps = new HashSet<String>(3) {{
            add("com.android.vending");
            add("com.google.market");
            add("com.google.android.gms");
        }};
        PackageManager packageManager = context.getPackageManager();

        // GET_UNINSTALLED_PACKAGES also lists apps that were uninstalled but kept their data
        // directories, so those count as found too.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo appInfo : installedPackages) {
            // Because of |=, the flag never goes back to false once set, even if a later scan
            // finds no market app.
            marketAppFound |= marketApps.contains(appInfo.packageName);

            // if one of Market apps is installed on device - just break out
            if (marketAppFound) {
                // The scan stops at the first match, since one installed market app is enough.
                break;
            }
        }
    }

    public boolean isMarketAppInstalled() {
        return marketAppFound;
    }
}
