/*
 * Supplies application records that carry only a display name and the package data, always marked
 * as not running, and declines data wipes and removal of managed info by returning false for every
 * package name.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class GenericApplicationManager extends BaseApplicationManager {

    @Inject
    public GenericApplicationManager(final Context context, final LogDispatcher logger) {
        super(context, logger);
    }

    @Override
    public ApplicationInfo createApplicationInfo(final PackageInfo packageInfo) throws ManagerGenericException {
        String displayName = getApplicationName(packageInfo.applicationInfo);
        // Running state is fixed to false rather than looked up, so callers never see these
        // applications as running.
        return new ApplicationInfo.Builder<>(displayName, packageInfo).running(false).build();
    }

    @Override
    public boolean removeManagedInfoForApplication(final String packageName) {
        return false;
    }

    @Override
    public boolean wipeApplicationData(final String packageName) {
        return false;
    }

}
