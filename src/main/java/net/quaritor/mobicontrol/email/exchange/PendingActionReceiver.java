/*
 * Closes a modal activity when the email settings it shows are removed. A removeAll broadcast
 * always closes it. A single remove closes it only when the broadcast's emailSettingsId equals the
 * matcher id, so until setMatcherId is called with a value, only removeAll has any effect. Closing
 * shows a long toast first and then finishes the activity.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.modalactivity.ModalActivity;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Receives broadcasts about removed email settings and closes the modal activity when they apply to it.
 */
public class PendingActionReceiver extends BroadcastReceiver {

    private final ModalActivity modalActivity;
    private final ToastNotifier toastManager;
    private String matcherId;

    public PendingActionReceiver(final ModalActivity modalActivity,
								 final ToastNotifier toastManager) {
        // The activity must not be null; the toast notifier is not checked, and
        // removeInvalidActivity uses it before finishing.
        Preconditions.checkNotNull(modalActivity, "modalActivity parameter can't be null.");
        this.modalActivity = modalActivity;
        this.toastManager = toastManager;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals("net.quaritor.mobicontrol.policy.messagebus.removeAll")) {
            removeInvalidActivity(context);
        } else if (intent.getAction().equals("net.quaritor.mobicontrol.policy.messagebus.remove")) {
            String emailSettingsId = intent.getExtras().getString("emailSettingsId");
            // matcherId is checked for null first, so a null extra or a missing matcher never
            // closes the activity.
            if (matcherId != null && matcherId.equals(emailSettingsId)) {
                removeInvalidActivity(context);
            }
        }
    }

    protected void removeInvalidActivity(final Context context) {
        toastManager.showLong(StringResourceIds.str_email_invalid_config_removed);
        modalActivity.finish();
    }

    public String getMatcherId() {
        return matcherId;
    }

    public void setMatcherId(final String matcherId) {
        this.matcherId = matcherId;
    }
}
