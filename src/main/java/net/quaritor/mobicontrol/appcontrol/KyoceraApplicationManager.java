/*
 * Builds application records that add enabled state, uninstallability (the inverse of the Kyocera
 * unremovable flag) and running state to the display name and package data.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;
import com.kyocera.mdm.MdmPolicyManager;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.appcontrol.application.ActivityManagerAdapter;

public class KyoceraApplicationManager extends PlusApplicationManager {
	private final MdmPolicyManager mdmPolicyManager;
	private final ComponentName admin;
	
    @Inject
    public KyoceraApplicationManager(final Context context, final LogDispatcher logger, final ActivityManagerAdapter activityManagerAdapter, final MdmPolicyManager mdmPolicyManager,
            @Admin final ComponentName admin) {
        super(context, logger, activityManagerAdapter);
        this.mdmPolicyManager = mdmPolicyManager;
        this.admin = admin;
    }

    @Override
    public ApplicationInfo createApplicationInfo(final PackageInfo packageInfo) {
        String displayName = getApplicationName(packageInfo.applicationInfo);
        ApplicationInfo.Builder builder = new ApplicationInfo.Builder<>(displayName, packageInfo);
        // The chain runs left to right. If isApplicationRunning throws ManagerGenericException,
        // enabled and uninstallation are already set on the builder, running keeps the builder's
        // default, and a record is still returned after logging.
        try {
        	boolean uninstallable = !this.mdmPolicyManager.isUnremovablePackage(admin, packageInfo.packageName);
			
        	builder.enabled(packageInfo.applicationInfo.enabled)
                    .uninstallationEnabled(uninstallable)
                    .running(isApplicationRunning(packageInfo.packageName));
        } catch (ManagerGenericException e) {
            getLogger().errorf("Failed to collect information for [%s]", packageInfo.packageName);
        }
        return builder.build();
    }

}
