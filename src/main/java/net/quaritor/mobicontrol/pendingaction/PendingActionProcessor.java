/*
 * Drives the pending-action reminders from message-bus broadcasts. The class-level subscription
 * routes startup, wipe, feature and action-added messages into receive, which calls into
 * PendingActionManager and the Nagger. A private Handler on the main looper, with this object as
 * its callback, holds a short-lived marker message. While that marker is queued, repeated launches
 * of the pending-action screen are suppressed when several actions arrive close together.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

/**
 * Processor of pending actions using messagebus interface.
 */
@Subscribe(value = {
        @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.post_startup"),
        @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"),
        @ActionFilter(value = "net.quaritor.mobicontrol.lockdown"),
        @ActionFilter(value = "net.quaritor.mobicontrol.feature"),
        @ActionFilter(value = "net.quaritor.mobicontrol.policy.messagebus.PENDING_ACTION_ADDED")
})
public class PendingActionProcessor implements Handler.Callback, MessageReceiver {
    // Passed as the broadcast permission to registerReceiver, so only senders holding it can
    // deliver broadcasts to the Nagger.
    public static final String RECEIVE_ALARMS_PERMISSION = "net.quaritor.mobicontrol.permission.RECEIVE_ALARMS";

    // The what value of the marker message. Its presence in the queue means the screen was
    // launched less than GRACE_PERIOD_MILLIS ago.
    private static final int GRACE_PERIOD_MESSAGE = 1;
    private static final long GRACE_PERIOD_MILLIS = 100;

    private final Context context;
    private final Nagger nagger;
    private final LogDispatcher logger;
    private final PendingActionManager pendingActionManager;
    private final Handler handler;

    // The Handler is built on the injected handler's looper with this instance as callback, so
    // grace-period messages are handled in handleMessage on that looper's thread.
    @Inject
    PendingActionProcessor(final PendingActionManager pendingActionManager, final Context context,
                           final Nagger nagger, final LogDispatcher logger, final Handler mainHandler) {
        this.pendingActionManager = pendingActionManager;
        this.context = context;
        this.nagger = nagger;
        this.logger = logger;
        // Handler for delayed messages
        this.handler = new Handler(mainHandler.getLooper(), this);
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        logger.debugf("[PendingActionProcessor][receive] - begin - message: %s", message);

        // At most one branch runs per message. Any other destination only reaches the closing log.
        if (message.isDestination("net.quaritor.mobicontrol.lifecycle.post_startup")) {
            registerNagger();
        } else if (message.isDestination("net.quaritor.mobicontrol.agentWipe")) {
            // deleteAll also refreshes status, which finds the list empty and cancels the
            // notification.
            pendingActionManager.deleteAll();
        } else if (message.isDestination("net.quaritor.mobicontrol.feature")) {
            handleFeatureMessage(message);
        } else if (message.isDestination("net.quaritor.mobicontrol.policy.messagebus.PENDING_ACTION_ADDED")) {
            handleActionAdded();
        }

        logger.debug("[PendingActionProcessor][receive] - end");
    }

    // Order: remind the user, register the Nagger as a receiver, then schedule its next check.
    private void registerNagger() {
        pendingActionManager.remindUser();

        // register the nagger so we can set the first alarm
        context.registerReceiver(nagger, Nagger.getIntentFilter(), RECEIVE_ALARMS_PERMISSION, null);
        nagger.scheduleNextCheck(context);
    }

    private void handleFeatureMessage(final Message2 message) {
        // Rollback stops reminders. Apply reminds at once and re-arms the Nagger. Any other action
        // is ignored.
        if (message.isAction("rollback")) {
            handleRollback();
        } else if (message.isAction("apply")) {
            pendingActionManager.remindUser();
            nagger.scheduleNextCheck(context);
        }
    }

    /**
     * Handles just added action:
     * 1) notify the user of action
     * 2) pop up message box unless it was just shown
     */
    private void handleActionAdded() {
        // Passing false makes a posted notification always sound and vibrate, because the
        // manager's buzz test starts with !showMessageBox.
        pendingActionManager.refreshNotificationStatus(false);

        logger.debug("[PendingActionProcessor][handleActionAdded] Got new action");

        // Actions arriving within the grace period do not show the activity again.
        if (handler.hasMessages(GRACE_PERIOD_MESSAGE)) {
            logger.debug("[PendingActionProcessor][handleActionAdded] Activity was just shown");
        }
        else {
            // Launch, then queue the marker. For the next 100 ms hasMessages stays true, so
            // further additions only refresh the notification. Example: actions added at 0, 40 and
            // 150 ms launch the screen at 0 and 150 but not at 40.
            pendingActionManager.launchPendingActivity();

            handler.sendEmptyMessageDelayed(GRACE_PERIOD_MESSAGE, GRACE_PERIOD_MILLIS);
        }
    }

    private void handleRollback() {
        nagger.cancel();
        pendingActionManager.cleanupNotification();
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // When the marker arrives, the grace window ends and removeMessages clears any copy still
        // queued. Returning true marks the message as consumed.
        if (msg.what == GRACE_PERIOD_MESSAGE) {
            logger.debug("[PendingActionProcessor][handleActionAdded] Grace period finished");
            handler.removeMessages(GRACE_PERIOD_MESSAGE);
        }

        return true;
    }
}
