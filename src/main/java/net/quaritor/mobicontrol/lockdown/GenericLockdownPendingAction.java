/*
 * Pending action of type GENERIC_LOCKDOWN, titled and described from string resources, whose
 * message carries the action and "apply" argument that GenericLockdownManager.showSystemUi
 * subscribes to. LockdownController2 queues it when lockdown is not yet active.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.Context;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;

public class GenericLockdownPendingAction extends PendingAction {

    public GenericLockdownPendingAction(Context context) {
        super(PendingActionType.GENERIC_LOCKDOWN,
                context.getString(StringResourceIds.str_pending_generic_lockdown_config_required_title),
                context.getString(StringResourceIds.str_pending_generic_lockdown_config_required_description),
                Message2.create("net.quaritor.mobicontrol.lockdown.GENERIC_LOCKDOWN_PENDING_ACTION", "apply"));
    }
}
