/*
 * Keeps a device admin pending action in the pending action manager in step with bus messages: an
 * onEnableCanceled message adds one, and an onEnabled message removes pending actions of the
 * DEVICE_ADMIN type. Both handlers are reached through their message bus subscriptions, and the
 * base class supplies the context and the pending action manager they use.
 */
package net.quaritor.mobicontrol.admin;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionBase;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Manages notifications requesting Device Admin activation
 */
@AutoRegister
public class DeviceAdminNotificationManager extends PendingActionBase implements AdminNotificationManager {

    @Inject
    public DeviceAdminNotificationManager(Context context, LogDispatcher logger, PendingActionManager pendingActionManager) {
        super(context, logger,  pendingActionManager );
    }

    @Override
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.admin.onEnableCanceled"))
    public void addNotification() {
            // A new action is built on every cancel message, with its title and description read
            // from the current context's string resources.
            final PendingAction pendingAction = createPendingAction(getContext());
            getPendingActionManager().add(pendingAction);
    }

    @Override
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.admin.onEnabled"))
    public void removeNotification() {
        // Removal goes by the DEVICE_ADMIN type rather than by a stored instance, since no
        // reference to an added action is kept.
        getPendingActionManager().deleteByType(PendingActionType.DEVICE_ADMIN);
    }

    private static PendingAction createPendingAction(Context context) {
        return new DeviceAdminPendingAction(context);
    }
}
