/*
 * Dialog that asks the user to finish generic-lockdown setup and, on OK, enforces lockdown if it
 * is still enabled. Its injected fields are filled in onCreate from the application injector.
 * activate skips showing the dialog when lockdown is already off, and the message text depends on
 * whether the platform is below API level 16.
 */
package net.quaritor.mobicontrol.lockdown;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.fragment.MessageBoxDialogFragment;

public class GenericLockdownPendingActionFragment extends MessageBoxDialogFragment {

    private static final int jellyBeanSdkVersion = 16;

    @Inject
    private LockdownSettings settings;

    @Inject
    private LockdownStateManager lockdownManager;

    @Inject
    private LogDispatcher logger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field injection runs here, after super.onCreate; the injected fields are null before
        // this point.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public void activate(FragmentManager fm, Bundle arguments) {
        if (settings.isLockdownEnabled()) {
            super.activate(fm, arguments);
        } else {
            logger.errorf("[GenericLockdownPendingActionActivity][onCreate] closing dialog as lockdown is turned off already");
        }
    }

    @Override
    protected String getMessage() {
        // API 15 and lower gets the pre-Jelly-Bean text, API 16 and up gets the other one.
        return (Build.VERSION.SDK_INT < jellyBeanSdkVersion) ? getString(StringResourceIds.str_pending_generic_lockdown_pre_jelly_bean_description) :
                getString(StringResourceIds.str_pending_generic_lockdown_post_jelly_bean_description);
    }

    @Override
    protected String getTitle() {
        return getString(StringResourceIds.str_pending_generic_lockdown_config_required_description);
    }

    @Override
    protected void onMessageBoxOkPressed() {
        try {
            // Rechecked on OK, since lockdown may have been turned off while the dialog was open;
            // a LockdownException is only logged.
            if (settings.isLockdownEnabled())
                lockdownManager.enforceLockdown();
        } catch (LockdownException e) {
            logger.debugf(e.getMessage(), e) ;
        }
    }
}
