/*
 * Reacts to two message-bus destinations to track enrollment authentication. An error message
 * whose SyncResult passes AuthResultChecker replaces any DS_AUTH pending action with a new one
 * carrying that result and disables reconnects in the shared ConnectionConfig. For the two
 * auth-failure results it also shows a toast. A device-ready message deletes the DS_AUTH pending
 * action. The Subscribe filters and the isDestination checks in receive name the same two
 * destinations, so any other message is never handled.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.inject.Inject;

import net.quaritor.message.SyncResult;
import net.quaritor.deployment.ConnectionConfig;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * This class listens for the MobiControl messages to monitor the results
 * of the enrollment attempt or changes in enrollment status.
 * On an authentication failure a DS authentication pending action is created;
 * it is removed again once the device is ready.
 */
@Subscribe(value = {
        @ActionFilter(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"),
        @ActionFilter(value = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")
})
public class EnrollmentLifecycleListener implements MessageReceiver {
    private final LogDispatcher logger;
    private final PendingActionManager pendingActionManager;
    private final Handler handler;
    // Shared connection settings; only the reconnect-disabled flag is written here.
    private final ConnectionConfig pendingState;
    final Context context;

    @Inject
    public EnrollmentLifecycleListener(final LogDispatcher logger, final PendingActionManager pendingActionManager,
                                       final Context context, final Handler handler, final ConnectionConfig pendingState) {
        this.logger = logger;
        this.pendingActionManager = pendingActionManager;
        this.context = context;
        this.handler = handler;
        this.pendingState = pendingState;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        logger.debugf("[EnrollmentLifecycleListener][receive] - begin - message: %s", message);
        // the device is ready, so no authentication is pending any more
        if (message.isDestination("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY")) {
            removeDsAuthPendingAction();
        } else if (message.isDestination("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")) {
            // The extras bundle is turned back into a SyncResult, and results that
            // AuthResultChecker rejects are ignored.
            final SyncResult syncResult = SyncResult.fromBundle(message.getExtras());
            if (AuthResultChecker.isAuthResult(syncResult)) {
                addDsAuthPendingAction(syncResult);
                showAuthFailureToast(syncResult);
            }
        }
        logger.debug("[EnrollmentLifecycleListener][receive] - end");
    }

    private void showAuthFailureToast(final SyncResult syncResult) {
        // Only these two results show a toast, even when AuthResultChecker accepted some other
        // result.
        if (syncResult == SyncResult.SYNC_RESULT_AUTH_FAIL || syncResult == SyncResult.SYNC_RESULT_AUTH_SIMPLE_FAIL) {
            // Posted through the injected handler so the toast is created on that handler's thread
            // rather than on the thread that delivered the message.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, syncResult.getMessage(context), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Add pending action
     *
     * @param syncResult sync result
     */
    private void addDsAuthPendingAction(final SyncResult syncResult) {
        // Deleting by type first means repeated failures replace the DS_AUTH action instead of
        // stacking it, and the action keeps the newest result.
        pendingActionManager.deleteByType(PendingActionType.DS_AUTH);
        // The action holds a message for the pending DS_AUTH destination, whose extras are the
        // bundle of the failing result.
        final PendingAction pendingAction = new PendingAction(
                PendingActionType.DS_AUTH,
                context.getString(StringResourceIds.str_pending_ds_authentication_required),
                context.getString(StringResourceIds.str_pending_ds_authentication_required_description),
                new Message2("net.quaritor.mobicontrol.policy.messagebus.pending.DS_AUTH", null, syncResult.toBundle()));

        pendingActionManager.add(pendingAction);
        // Reconnecting is turned off once an authentication result has been recorded.
        pendingState.setReconnectDisabled(true);
    }

    /**
     * Remove pending action
     */
    private void removeDsAuthPendingAction() {
        pendingActionManager.deleteByType(PendingActionType.DS_AUTH);
    }

}
