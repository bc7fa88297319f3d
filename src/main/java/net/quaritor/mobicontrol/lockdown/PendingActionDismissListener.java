package net.quaritor.mobicontrol.lockdown;

import android.content.DialogInterface;

/**
 * Dismiss listener tied to the pending action activity. It keeps a reference so the activity can
 * be reached, and closed, when the dialog is dismissed.
 */
class PendingActionDismissListener implements DialogInterface.OnDismissListener {
    final GenericLockdownPendingActionActivity activity;

    PendingActionDismissListener(final GenericLockdownPendingActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        activity.finish();
    }
}
