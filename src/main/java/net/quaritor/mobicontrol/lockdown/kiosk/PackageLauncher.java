/*
 * Starts an app from a URI whose host is a package name and whose optional path is an activity
 * class. With no path, the package manager's launch intent is used; otherwise a MAIN/LAUNCHER
 * intent for that explicit component is built. Failures surface as PackageNotFoundException or
 * ActivityLaunchException, each logged as a message before canHandle rethrows it. Subclasses
 * change the flags through the applyTaskFlags step.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.lockdown.exceptions.ActivityLaunchException;
import net.quaritor.mobicontrol.lockdown.exceptions.PackageNotFoundException;
import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class PackageLauncher extends KioskIntentHandler {

    public static final String LAUNCH_ALWAYS_KEY = "launchalways";

    private final PackageManager packageManager;

    @Inject
    public PackageLauncher(
            @NotNull Context context,
            @NotNull ToastNotifier toastNotifier,
            @NotNull PackageManager packageManager) {
        super(context, toastNotifier);
        this.packageManager = packageManager;
    }

    @Override
    public boolean canHandle(Uri uri) throws UriLaunchException {
        // Returns true only after a start and never returns false, so failure shows only as the
        // rethrown exception; LauncherNavigator turns a missing package into a false result.
        try {
            launchFromUri(uri);
            return true;
        } catch (PackageNotFoundException e) {
            logMessage(getContext().getString(StringResourceIds.str_package_not_found));
            throw e;
        } catch (ActivityLaunchException e) {
            logMessage(getContext().getString(StringResourceIds.str_activity_not_found));
            throw e;
        }
    }

    private void launchFromUri(Uri uri) throws PackageNotFoundException, ActivityLaunchException {
        final String packageHost = uri.getHost();
        final String activity = uri.getPath();

        Log.d("SOTI", "package: " + packageHost + " activity: " + activity);

        // if we don't get an activity name, just launch the package
        if(TextUtils.isEmpty(activity)) {
            launchPackage(packageHost);
        } else {
            launchComponent(packageHost + activity);
        }
    }

    private void launchComponent(String uri) throws ActivityLaunchException {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(ComponentName.unflattenFromString(uri));

        try {
            launchActivity(intent);
        } catch (Exception error) {
            throw new ActivityLaunchException(error);
        }
    }

    private void launchPackage(String packageHost) throws PackageNotFoundException {
        try {
            // getLaunchIntentForPackage returns null when the package has no launch activity. Any
            // exception raised while launching here is reported as PackageNotFoundException
            // carrying the host name.
            launchActivity(packageManager.getLaunchIntentForPackage(packageHost));
        } catch (Exception error) {
            throw new PackageNotFoundException(packageHost, error);
        }
    }
}
