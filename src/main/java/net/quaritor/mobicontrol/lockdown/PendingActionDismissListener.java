package net.quaritor.mobicontrol.lockdown;

import net.quaritor.mobicontrol.ui.PolicyDialogActivity;

/**
 * Dismiss listener tied to the pending action activity. It keeps a reference so the activity can
 * be reached when the dialog is dismissed.
 */
class PendingActionDismissListener extends PolicyDialogActivity.InternalOnDismissListener {
    final GenericLockdownPendingActionActivity activity;

    PendingActionDismissListener(final GenericLockdownPendingActionActivity activity) {
        super(activity);
        this.activity = activity;
    }
}
