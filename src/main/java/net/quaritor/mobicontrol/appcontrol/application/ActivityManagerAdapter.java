/*
 * Wraps the system ActivityManager for two app-control calls: wiping an app's user data through a
 * clearApplicationUserData method looked up by reflection, and checking whether a process named
 * after a package is running. The manager is fetched once from the injected Context and both
 * methods reuse it.
 */
package net.quaritor.mobicontrol.appcontrol.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;

@ApiSpec(name = "android.permission.CLEAR_APP_USER_DATA", visibility = ApiVisibility.System, targetClass = ActivityManager.class)
public class ActivityManagerAdapter {

    private final ActivityManager activityManager;

    @Inject
    public ActivityManagerAdapter(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public boolean wipeApplicationData(String packageName) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        PackageDataObserver packageDataObserver = new PackageDataObserver();
        // The method is looked up by name and (String, IPackageDataObserver) signature on every
        // call. If the platform lacks it, NoSuchMethodException reaches the caller. Exceptions
        // thrown inside it arrive wrapped in InvocationTargetException.
        final Method clearApplicationUserData = ActivityManager.class.getMethod("clearApplicationUserData", String.class, IPackageDataObserver.class);

        return (Boolean) clearApplicationUserData.invoke(activityManager, packageName, packageDataObserver);
    }

    public boolean getApplicationIsRunning(String packageName) throws RemoteException, InterruptedException {
        for (ActivityManager.RunningAppProcessInfo pid : activityManager.getRunningAppProcesses()) {
            // Only whole process names match, so a process named "com.x:remote" does not count as
            // "com.x" running.
            if (pid.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
