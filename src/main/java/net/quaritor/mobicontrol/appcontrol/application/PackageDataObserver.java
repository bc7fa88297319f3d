/*
 * Binder callback for data clearing that only logs the package and success flag under the tag
 * "mdm" and wakes no waiter.
 */
package net.quaritor.mobicontrol.appcontrol.application;

import android.content.pm.IPackageDataObserver;
import android.util.Log;

/**
 * Callback of clearing an application's data; logs the outcome.
 */
public class PackageDataObserver extends IPackageDataObserver.Stub {

    @Override
    public void onRemoveCompleted(final String packageName, final boolean succeeded) {
        Log.d("mdm", String.format("[PackageDataObserver] data of [%s] cleared: %s", packageName, succeeded));
    }
}
