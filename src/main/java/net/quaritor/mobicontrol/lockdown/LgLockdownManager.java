/*
 * Enterprise lockdown manager that pairs each application-control call with a matching
 * PackageManager enabled-state change, and returns to the home screen after lockdown launch is
 * disabled. Enabling and disabling an application first goes through the application control
 * manager and only then sets the package state, so a control failure skips the package change and
 * is logged rather than thrown. Disabling lockdown launch runs the base behaviour before sending
 * the home intent.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.lockdown.prevention.ComponentStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

@Singleton
public class LgLockdownManager extends EnterpriseLockdownManager {
    private final Context context;
    private final PackageManager packageManager;

    @Inject
    public LgLockdownManager(final Context context,
                             final ApplicationService appService,
                             final ApplicationControlManager appControlManager,
                             final LockdownSettings settings,
                             final PackageManager packageManager,
                             final ComponentStateManager componentStateManager,
                             final LockdownController lockdownController,
                             final LogDispatcher logger) {
        super(context, appService, appControlManager, settings, packageManager, componentStateManager, lockdownController, logger);
        this.context = context;
        this.packageManager = packageManager;
        // Checked after the super call, so the base constructor has already received the package
        // manager by then.
        Preconditions.checkNotNull(packageManager, "packageManager parameter can't be null.");
    }

    @Override
    protected void enableApplication(String packageName) {
        try {
            getAppControlManager().enableApplicationLaunch(packageName);
            // Flags 0, unlike DONT_KILL_APP, does not ask to keep the target app's process alive.
            packageManager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0 /* flags */);
        } catch (ApplicationControlManagerException e1) {
            getLogger().errorWithCause("[LgLockdownManager][enableApplicationLaunch] Error enabling application launch: "
                    + packageName, e1);
        }
    }

    @Override
    protected void disableApplication(String packageName) {
        try {
            getAppControlManager().disableApplicationLaunch(packageName);
            packageManager.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0 /* flags */);
        } catch (IllegalArgumentException e1) {
            getLogger().debugf("[LgLockdownManager][disableApplicationLaunch] Error enabling recovery launchers %s", packageName);
        } catch (ApplicationControlManagerException e1) {
            getLogger().debugf("[LgLockdownManager][disableApplicationLaunch] Lockdown", "Failed to disable application launch", e1);
        }
    }

    @Override
    public void disableLockdownLaunch() {
        super.disableLockdownLaunch();
        showSystemUi();
    }

    private void showSystemUi() {
        getLogger().debug("[LgLockdownManager][startHomeActivity]");
        // A MAIN/HOME intent brings up the home screen; NEW_TASK is required from a non-activity
        // context and MULTIPLE_TASK allows a separate task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }
}
