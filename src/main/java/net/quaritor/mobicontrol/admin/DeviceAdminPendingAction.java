/*
 * Pending action of the DEVICE_ADMIN type whose title and description are localized strings read
 * from the given context.
 */
package net.quaritor.mobicontrol.admin;

import android.content.Context;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Request Device Admin permission
 */

public class DeviceAdminPendingAction extends PendingAction {

    public DeviceAdminPendingAction(Context context) {
        // Both strings are resolved once, here, and passed on as plain values.
        super(PendingActionType.DEVICE_ADMIN, context.getString(StringResourceIds.str_pending_device_admin_policy), context.getString(StringResourceIds.str_pending_device_admin_policy_descr));
    }
}
