/*
 * Extends the base manager with direct StatusBarManager calls and with launcher blocking through
 * the application control manager. The system-UI methods choose a path by API level, and they fall
 * back to the base controller on API 11–13 or when the status-bar call throws.
 * enableLockdownLaunch merges the stored launcher list with the application service's list, saves
 * the merged list and blocks each entry. disableLockdownLaunch later re-allows every stored
 * launcher.
 */
package net.quaritor.mobicontrol.lockdown;

import android.app.StatusBarManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.common.collect.ImmutableCollection;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.lockdown.prevention.ComponentStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class EnterpriseLockdownManager extends BaseLockdownManager {
    private final ApplicationService applicationService;
    /**
     * This is the same settings object the base class returns from getSettings; it is kept here
     * for launcher list access.
     */
    private final LockdownSettings lockdownSettings;
    private final Context context;
    /**
     * Passed to StatusBarManager.disable on API 14 and above.
     */
    private static final int DISABLE_EXPAND_FLAG = 0x00010000;

    @Inject
    public EnterpriseLockdownManager(final Context context,
                                     final ApplicationService applicationService,
                                     final ApplicationControlManager applicationControlManager,
                                     final LockdownSettings lockdownSettings,
                                     final PackageManager packageManager,
                                     final ComponentStateManager componentStateManager,
                                     final LockdownController controller,
                                     final LogDispatcher logger) {
        super(context, lockdownSettings, packageManager, componentStateManager, applicationControlManager, controller, logger);
        this.applicationService = applicationService;
        this.lockdownSettings = lockdownSettings;
        this.context = context;
    }

    @Override
    public void disableSystemUi() {
        // With the setting off, nothing happens at all, unlike the base updateSystemUi, which
        // re-enables expansion.
        if (getSettings().isDisableStatusBarExpansion()) {
            final StatusBarManager statusBarManager = (StatusBarManager) context.getSystemService("statusbar");
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//disable swipe down to show  settings in 4.0 and above
                    statusBarManager.disable(DISABLE_EXPAND_FLAG);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {//disable swipe down to show  settings in below 3.0
                    statusBarManager.disable(1);
                } else {
                    super.disableSystemUi();
                }
            } catch (Exception e) {
                getLogger().debugf("[EnterpriseLockdownManager][disableSystemUi] exception: %s", e);
                super.disableSystemUi();
            }

        }
    }

    @Override
    public void enableSystemUi() {
        // Does not consult the disable setting. API 11–13 always goes through the base controller;
        // other levels clear all disable flags with DISABLE_NONE and fall back to the base on any
        // exception.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.enableSystemUi();
        } else {
            try {
                final StatusBarManager statusBarManager = (StatusBarManager) context.getSystemService("statusbar");
                statusBarManager.disable(StatusBarManager.DISABLE_NONE);
            } catch (Exception e) {
                getLogger().debugf("[EnterpriseLockdownManager][enableSystemUi] exception: %s", e);
                super.enableSystemUi();
            }
        }
    }

    @Override
    public void enableLockdownLaunch() {
        // Merges the two lists, keeping the stored launchers first and appending only new entries.
        // Example: stored [a, b] and service [b, c] give [a, b, c].
        final ImmutableCollection<String> currentLaunchers = lockdownSettings.getLaunchers();
        final ImmutableCollection<String> nonSotiLaunchers = applicationService.getNonSotiLaunchers();
        final List<String> newLaunchers = new ArrayList<String>();
        for (String launcher : currentLaunchers) {
            newLaunchers.add(launcher);
        }
        for (String launcher : nonSotiLaunchers) {
            if (!currentLaunchers.contains(launcher)) {
                newLaunchers.add(launcher);
            }
        }
        // The list is saved before any launcher is blocked, so disableLockdownLaunch re-allows
        // exactly this set even if a block fails.
        lockdownSettings.setLaunchers(newLaunchers);
        for (String launcher : newLaunchers) {
            disableApplication(launcher);
        }
        // Calls this class's private showSystemUi, not the base one; it only wipes launcher data
        // on one specific device model and manufacturer.
        showSystemUi();
    }

    @Override
    public void disableLockdownLaunch() {
        try {
            for (String launcher : lockdownSettings.getLaunchers()) {
                enableApplication(launcher);
            }
            // When the application service reports no other launchers, two fixed launcher packages
            // are re-allowed as well.
            if (applicationService.getNonSotiLaunchers().isEmpty()) {
                getAppControlManager().enableApplicationLaunch("com.sec.android.app.twlauncher");
                getAppControlManager().enableApplicationLaunch("com.android.launcher");
            }

        } catch (ApplicationControlManagerException e) {
            getLogger().errorWithCause("Exception ", e);
        }
    }

    /**
     * A failure is logged and swallowed, so a loop over several launchers keeps going past a bad
     * entry.
     */
    protected void enableApplication(final String launcher) {
        try {
            getAppControlManager().enableApplicationLaunch(launcher);
        } catch (ApplicationControlManagerException e) {
            getLogger().errorf("[EnterpriseLockdownManager][enableApplicationLaunch] Error enabling application launch: %s", launcher, e);
        }
    }

    /**
     * Failures are logged at debug level and skipped, so the remaining launchers are still
     * blocked.
     */
    protected void disableApplication(final String launcher) {
        try {
            getAppControlManager().disableApplicationLaunch(launcher);
        } catch (ApplicationControlManagerException e) {
            getLogger().debugf("[EnterpriseLockdownManager][disableApplicationLaunch] Error enabling recovery launchers %s", launcher);
        }
    }

    private void showSystemUi() {
        if ("SCH-I815".equals(Build.MODEL) && "samsung".equals(Build.MANUFACTURER)) {
            applicationService.wipeApplicationData("com.android.launcher");
        }
    }
}
