/*
 * A dialog about the pending action. It closes at once if lockdown was already turned off, picks
 * its message by platform version, and on OK enforces lockdown again only if it is still enabled.
 */
package net.quaritor.mobicontrol.lockdown;

import android.os.Build;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ui.MessageBoxDialog;
import net.quaritor.mobicontrol.ui.PolicyDialogActivity;

/**
 * Asks the user to finish the generic lockdown setup, i.e. to make the kiosk the home screen; OK
 * enforces lockdown. Started by GenericLockdownManager when its pending action is applied.
 */
public class GenericLockdownPendingActionActivity extends PolicyDialogActivity {
    /**
     * Compared with Build.VERSION.SDK_INT, so level 15 shows the pre text and level 16 and above
     * show the post text.
     */
    private static final int JELLY_BEAN_SDK_VERSION = 16;

    /**
     * Field-injected, and read both when the dialog opens and when OK is pressed.
     */
    @Inject
    private LockdownSettings settings;

    @Inject
    private LockdownStateManager lockdownManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lockdown may have been turned off since the pending action was queued.
        if (!settings.isLockdownEnabled()) {
            getLogger().errorf("[GenericLockdownPendingActionActivity][onCreate] closing dialog as lockdown is turned off already");
            // finish() does not stop the rest of onCreate; the activity is closed once onCreate
            // returns.
            finish();
        }
    }

    @Override
    protected void setTextMessages(final MessageBoxDialog messageBoxDialog) {
        messageBoxDialog.setMessageBoxTitle(getString(StringResourceIds.str_pending_generic_lockdown_config_required_description));
        messageBoxDialog.setMessage(getString(Build.VERSION.SDK_INT < JELLY_BEAN_SDK_VERSION
                ? StringResourceIds.str_pending_generic_lockdown_pre_jelly_bean_description
                : StringResourceIds.str_pending_generic_lockdown_post_jelly_bean_description));
    }

    @Override
    protected void setMessageBoxHandler(final MessageBoxDialog messageBoxDialog) {
        super.setMessageBoxHandler(messageBoxDialog);
        // Added after the parent's handler setup, so this dismiss listener is the one left on the
        // dialog.
        messageBoxDialog.setOnDismissListener(new PendingActionDismissListener(this));
    }

    @Override
    protected void onMessageBoxOkPressed() {
        try {
            // Checked again because lockdown can be turned off while the dialog is on screen. In
            // that case OK does nothing.
            if (settings.isLockdownEnabled()) {
                lockdownManager.enforceLockdown();
            }
        } catch (final LockdownException e) {
            // A LockdownException is only logged, so the dialog still closes normally.
            getLogger().errorWithCause("[GenericLockdownPendingActionActivity][onMessageBoxOkPressed] failed", e);
        }
    }
}
