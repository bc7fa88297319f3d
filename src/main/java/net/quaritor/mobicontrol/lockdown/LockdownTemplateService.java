/*
 * On a menu refresh message, starts KioskActivity in a new task and passes along whether the
 * refresh is an auto-launch. The flag is read from the message extras under "auto" and copied into
 * the activity intent under the same key.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@AutoRegister
public class LockdownTemplateService {

    private static final String AUTO_LAUNCH_KEY = "auto";

    private final Context context;
    private final LogDispatcher logger;

    @Inject
    LockdownTemplateService(final Context context, final LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Subscribe(@ActionFilter(action = LockdownConstants.MENU_REFRESH_ACTION))
    void refreshKioskActivity(final Message2 message) {
        // Missing extras or a missing key both give false.
        final boolean autoLaunch = isAutoLaunch(message);

        logger.debugf("[LockdownTemplateService][refreshKioskActivity] message:%s", message);

        Intent lockdown = new Intent(context, KioskActivity.class);
        // NEW_TASK is required to start from a non-activity context; MULTIPLE_TASK and
        // NO_ANIMATION start a separate task with no transition.
        lockdown.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lockdown.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        lockdown.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        final Bundle lockdownAutoLunchBundle = new Bundle();
        lockdownAutoLunchBundle.putBoolean(AUTO_LAUNCH_KEY, autoLaunch);
        lockdown.putExtras(lockdownAutoLunchBundle);

        context.startActivity(lockdown);
    }

    private boolean isAutoLaunch(final Message2 message) {
        boolean isAutoLaunch = false;

        final Bundle bundle = message.getExtras();
        if (null != bundle) {
            // Bundle.getBoolean returns false when the key is absent.
            isAutoLaunch = bundle.getBoolean(AUTO_LAUNCH_KEY);
        }

        return isAutoLaunch;
    }
}
