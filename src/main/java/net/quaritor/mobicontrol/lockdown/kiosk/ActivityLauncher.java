/*
 * Launches a package or activity named in a URI the same way as PackageLauncher, except that the
 * task flag step applies only the base flags.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.toast.ToastNotifier;

public class ActivityLauncher extends PackageLauncher {

    /**
     * Key string for this launcher; LauncherNavigator looks handlers up by the URI scheme after
     * trimming and lower-casing it.
     */
    public static final String LAUNCH_KEY = "launch";

    @Inject
    public ActivityLauncher(
            @NotNull Context context,
            @NotNull ToastNotifier toastNotifier,
            @NotNull PackageManager packageManager) {
        super(context, toastNotifier, packageManager);
    }

    @Override
    protected void applyTaskFlags(Intent intent) {
        applyBaseFlags(intent);
    }
}
