/*
 * Switches a fixed group of this app's activities on or off together through PackageManager:
 * KioskActivity and RecentClear02 to RecentClear20, twenty in all. The constructor records their
 * names once. enableActivities and disableActivities apply one state to each name in turn.
 * createLaunchIntent targets one of these activities, so it resolves only while enableActivities
 * has left that component enabled.
 */
package net.quaritor.mobicontrol.lockdown.prevention;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;

import org.jetbrains.annotations.NotNull;

public class ComponentStateManager {

    private final PackageManager packageManager;
    private final String packageName;
    /**
     * Class names filled in by the constructor; no other code here changes the list.
     */
    private final List<String> activityNames;

    @Inject
    public ComponentStateManager(@NotNull final Context context) {
        packageManager = context.getPackageManager();
        // Every component is built from this package name, so the registered activities must
        // belong to this app.
        packageName = context.getPackageName();
        activityNames = new ArrayList<>();
        registerActivity(KioskActivity.class);
        registerActivity(RecentClear02.class);
        registerActivity(RecentClear03.class);
        registerActivity(RecentClear04.class);
        registerActivity(RecentClear05.class);
        registerActivity(RecentClear06.class);
        registerActivity(RecentClear07.class);
        registerActivity(RecentClear08.class);
        registerActivity(RecentClear09.class);
        registerActivity(RecentClear10.class);
        registerActivity(RecentClear11.class);
        registerActivity(RecentClear12.class);
        registerActivity(RecentClear13.class);
        registerActivity(RecentClear14.class);
        registerActivity(RecentClear15.class);
        registerActivity(RecentClear16.class);
        registerActivity(RecentClear17.class);
        registerActivity(RecentClear18.class);
        registerActivity(RecentClear19.class);
        registerActivity(RecentClear20.class);
    }

    public static Intent createLaunchIntent(final Context context) {
        // Targets RecentClear02, one of the managed activities.
        final Intent intent = new Intent(context, RecentClear02.class);
        // NEW_TASK lets a Context that is not an activity start it; NO_ANIMATION suppresses the
        // transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public void disableActivities() {
        for (final String activityName : activityNames) {
            disableComponent(activityName);
        }
    }

    public void enableActivities() {
        for (final String activityName : activityNames) {
            enableComponent(activityName);
        }
    }

    private void registerActivity(final Class<? extends Activity> activity) {
        // Stores the canonical class name, which is later joined with packageName into a
        // ComponentName.
        activityNames.add(activity.getCanonicalName());
    }

    private void disableComponent(final String activityName) {
        final ComponentName componentName = new ComponentName(packageName, activityName);
        // The state persists until it is set again, and DONT_KILL_APP keeps the running process
        // alive while it changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void enableComponent(final String activityName) {
        final ComponentName componentName = new ComponentName(packageName, activityName);
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
