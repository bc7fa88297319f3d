package net.quaritor.mobicontrol.pendingaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.common.Plurals;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.notification.Notification2;
import net.quaritor.mobicontrol.notification.NotificationBuilder;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

import org.jetbrains.annotations.NotNull;

/**
 * Manager class for pending action storage.
 */
public class PendingActionManager { // NOSONAR

    /**
     * Fixed id used both to post and to cancel, so cleanupNotification removes exactly what
     * showNotification posted, and each repost stands in for the earlier one.
     */
    private static final int NOTIFICATION_ID = 412304792;

    /**
     * Strings in the form ComponentName.toString() produces, with '$' for a nested class. While
     * any of these is in the foreground, launchPendingActivity and showPendingActivity do not
     * start PendingActionActivity.
     */
    private static final List<String> SYSTEM_ACTIVITIES = new LinkedList<>(Arrays.asList(
            "ComponentInfo{com.android.settings/com.android.settings.SecuritySettings}",
            "ComponentInfo{com.android.settings/com.android.settings.CredentialStorage}",
            "ComponentInfo{com.android.settings/com.android.settings.ChooseLockGeneric}",
            "ComponentInfo{com.android.settings/com.android.settings.ChooseLockPassword}",
            "ComponentInfo{com.android.settings/com.android.settings.ChooseLockPattern}",
            "ComponentInfo{com.android.settings/com.android.settings.ChooseLockPatternTutorial}",
            "ComponentInfo{com.android.settings/com.android.settings.ConfirmLockPassword}",
            "ComponentInfo{com.android.facelock/com.android.facelock.FaceLockTutorial}",
            "ComponentInfo{com.android.facelock/com.android.facelock.SetupFaceLock}",
            "ComponentInfo{com.android.settings/com.android.settings.CryptKeeper}",
            "ComponentInfo{com.android.settings/com.android.settings.Settings$CryptKeeperSettingsActivity}"
    ));
    private final AdminModeDirector adminModeDirector;

    private final Context context;
    private final LogDispatcher logger;
    private final PendingActionStorage storage;
    private final MessageBus messageBus;
    private final AgentManager policyStatus;
    private final DeviceAdministrationManager deviceAdminManager;
    private final NotificationMessageManager notificationPoster;
    private final ApplicationService applicationService;

    /**
     * Constructor.
     *
     * @param context         Application context.
     * @param logger          Log dispatcher.
     * @param storage         Storage class.
     * @param messageBus      Message bus instance.
     * @param adminModeDirector     Provides admin mode functionality.
     * @param policyStatus    Agent manager.
     * @param deviceAdminManager      Gives reference to device manager if the app is active admin.
     * @param notificationPoster Posts notifications to the status bar.
     */
    @Inject
    public PendingActionManager(
            @NotNull final Context context,
            @NotNull final LogDispatcher logger,
            @NotNull final PendingActionStorage storage,
            @NotNull final MessageBus messageBus,
            @NotNull final AdminModeDirector adminModeDirector,
            @NotNull final AgentManager policyStatus,
            @NotNull final DeviceAdministrationManager deviceAdminManager,
            @NotNull final NotificationMessageManager notificationPoster,
            @NotNull final ApplicationService applicationService) {
        this.adminModeDirector = adminModeDirector;
        this.context = context;
        this.logger = logger;
        this.messageBus = messageBus;
        this.storage = storage;
        this.policyStatus = policyStatus;
        this.deviceAdminManager = deviceAdminManager;
        this.notificationPoster = notificationPoster;
        this.applicationService = applicationService;
    }

    /**
     * Store a pending action unless one with the same description already exists.
     *
     * @param pendingAction PendingAction instance to store.
     */
    public synchronized void add(final PendingAction pendingAction) {
        // The duplicate check and the save both run under this manager's lock. Two concurrent add
        // calls with the same description therefore store only one action.
        logger.debugf("[PendingActionManager][add] - begin - pendingAction: %s", pendingAction);
        // Duplicates are judged by description alone, not by id or type. A match is not stored
        // again; the status is refreshed with the message box instead. A null description throws
        // here.
        if (hasActionWithDescription(pendingAction.getDescription())) {
            logger.warningf("[PendingActionManager][add] - pending action %s already exists", pendingAction);
            refreshStatus();
        } else {
            logger.debugf("[PendingActionManager][add] - storing pending action: %s", pendingAction);
            storage.save(pendingAction);
            // No refresh here. PendingActionProcessor handles this message by refreshing without
            // the message box and launching the activity at most once per grace period.
            messageBus.sendMessage("net.quaritor.mobicontrol.policy.messagebus.PENDING_ACTION_ADDED");
        }
        logger.debug("[PendingActionManager][add] - end");
    }

    /**
     * Remove PendingAction from database.
     *
     * @param pendingAction PendingAction, queued for deletion
     */
    public synchronized void deleteAction(final PendingAction pendingAction) {
        logger.debugf("[PendingActionManager][delete] - begin - pendingAction: %s", pendingAction);
        storage.delete(pendingAction);
        // Every mutation ends with refreshStatus, so the notification and pending list follow the
        // stored rows. Removing the last action cancels the notification.
        refreshStatus();
        logger.debug("[PendingActionManager][delete] - end");
    }

    /**
     * Delete actions from db based on PendingActionType.
     *
     * @param type PendingActionType.
     */
    public synchronized void deleteByType(@NotNull final PendingActionType type) {
        logger.debugf("[PendingActionManager][deleteByType] - begin - type: %s", type);
        storage.deleteByType(type);
        refreshStatus();
        logger.debug("[PendingActionManager][deleteByType] - end");
    }

    /**
     * Delete all actions from db.
     */
    public synchronized void deleteAll() {
        logger.debug("[PendingActionManager][deleteAll] - begin");
        storage.deleteAll();
        refreshStatus();
        logger.debug("[PendingActionManager][deleteAll] - end");
    }

    /**
     * Delete actions from db based on pending action Id
     *
     * @param id pending action id.
     */
    public synchronized void deleteById(final String id) {
        logger.debugf("[PendingActionManager][delete] - begin - id: %s", id);
        storage.deleteById(id);
        refreshStatus();
        logger.debugf("[PendingActionManager][delete] - end", id);
    }

    /**
     * Change bundle value of pending Action by Id.
     *
     * @param id pending action id.
     */
    public synchronized void modifyById(final String id, final String bundleValue) {
        logger.debugf("[PendingActionManager][modifyById] - begin - id: %s", id);
        // When bundleValue does not parse, storage leaves the row unchanged, yet the status is
        // still refreshed.
        storage.modifyAction(id, bundleValue);
        refreshStatus();
        logger.debugf("[PendingActionManager][modifyById] - end", id);
    }

    /**
     * Return list of pending actions in order of processing (priority, ascending). If no actions available must return empty list.
     *
     * @return Current list of pending actions.
     */
    public synchronized List<PendingAction> getAll() {
        // Ordered by the priority column, lowest first. Rows with a malformed bundle or an unknown
        // type are dropped, so the list can be shorter than the table.
        return storage.getAll();
    }

    /**
     * Get current list of pending actions based on PendingActionType
     *
     * @param type PendingActionType
     * @return Current list of pending actions.
     */
    public synchronized List<PendingAction> getByType(final PendingActionType type) {
        return storage.getByType(type);

    }

    /**
     * Check if there are any pending actions. This does not take into account managed message status.
     *
     * @return Returns true if there are any pending actions, otherwise false.
     */
    public synchronized boolean hasPendingActions() {
        // Counts only rows that storage could read back, so unreadable rows never keep this true.
        return !(storage.getAll().isEmpty());
    }

    /**
     * Check if there are any pending actions with PendingActionType. This does not take into account managed message status.
     *
     * @return Returns true if there are any pending actions with given type, otherwise false.
     */
    public synchronized boolean hasPendingActionsOfType(final PendingActionType type) {
        return !(storage.getByType(type).isEmpty());
    }

    /**
     * Refresh pending actions notification. If there are no more pending actions left any pending
     * notifications must be removed.
     */
    public synchronized void refreshNotificationStatus(final boolean showMessageBox) {
        logger.debug("[PendingActionManager][refreshNotificationStatus] - begin");
        // An empty list cancels the notification; otherwise it is shown again using the current
        // count.
        if (getAll().isEmpty()) {
            logger.debug("[PendingActionManager][refreshNotificationStatus] - no pending actions found - cleaning up.");
            cleanupNotification();
        } else {
            logger.debug("[PendingActionManager][refreshNotificationStatus] - pending actions found - showing messagebus.");
            showNotification(showMessageBox);
        }

        logger.debug("[PendingActionManager][refreshNotificationStatus] - ");
        // Sent in both branches, so listeners of the pending list reload even after the last
        // action is gone.
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list", "apply"));
        logger.debug("[PendingActionManager][refreshNotificationStatus] - end");
    }

    /**
     * Forces refresh of pending action status using messagebox if needed.
     */
    public synchronized void refreshStatus() {
        // Passes true, so the refreshed notification buzzes only when every pending type has
        // buzzOnRefresh set.
        refreshNotificationStatus(true);
    }

    /**
     * Show the pending actions notification.
     *
     * @param showMessageBox Should we pop up the message?
     */
    public synchronized void showNotification(final boolean showMessageBox) {
        // True when admin mode is off or device admin is inactive. In that case a status bar
        // notification is posted. Otherwise only the PENDING_ACTION message is posted and no
        // notification is shown here.
        if (isAdminBlocked()) {
            final List<PendingAction> pendingActions = getAll();
            // The title is chosen by quantity, so one pending action and three pending actions
            // pick different plural strings.
            String title = context.getResources().getQuantityString(Plurals.actions_pending, pendingActions.size());
            final NotificationBuilder builder =
                    Notification2.builder().withId(NOTIFICATION_ID)
                            .withTitle(title).setOngoing().withIntent(new Intent(context, PendingActionActivity.class));

            // Buzz unless the message box is requested while not all actions buzz on refresh.
            boolean buzzOnRefresh = !showMessageBox || FluentIterable.from(pendingActions).allMatch(buzzOnRefreshFilter());
            // Example: with showMessageBox false it always buzzes. With true, pending
            // PASSWORD_EXPIRING (buzzes) and ELM_INVALID_LICENSE (does not) leave it silent.
            if (buzzOnRefresh) {
                builder.withSound();
                builder.withVibration();
            }

            final Notification2 notification = builder.build();
            notificationPoster.postNotification(notification);
        } else {
            messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.messagebus.PENDING_ACTION"));
        }
    }

    /**
     * Reads the per-type flag; the action itself has no say.
     */
    private Function2<Boolean, PendingAction> buzzOnRefreshFilter() {
        return new Function2<Boolean, PendingAction>() {
            @Override
            public Boolean f(final PendingAction input) {
                return input.getType().isBuzzOnRefresh();
            }
        };
    }

    /**
     * Also posts PENDING_ACTION, the same message showNotification sends when admin is not
     * blocked.
     */
    public synchronized void cleanupNotification() {
        notificationPoster.cancelNotification(NOTIFICATION_ID);
        messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.messagebus.PENDING_ACTION"));
    }

    /**
     * Check if there are any pending actions which it's type's flag is IMMEDIATE set to true
     *
     * @return Returns true if there are any pending actions which it's type's flag is IMMEDIATE set to true.
     */
    private boolean hasImmediateActions() {
        // True if any readable action's type reports isImmediate. remindUser uses it to decide
        // whether to open the activity.
        return FluentIterable.from(getAll()).anyMatch(immediateFilter());
    }


    /**
     * Checks if there are restrictive pending actions.
     *
     * @return true if pending actions contain restrictive configurations. False otherwise.
     */
    public synchronized boolean hasRestrictiveActions() {
        // Decided by type alone through PendingActionType.isRestrictive.
        return FluentIterable.from(getAll()).anyMatch(restrictiveFilter());
    }

    /**
     * Show the MessageBox
     */
    public synchronized void launchPendingActivity() {
        logger.debug("[PendingActionManager] showPendingActionActivity ");
        // Skipped when admin mode is on and device admin is active. Also skipped while a listed
        // system screen is in front.
        if (isAdminBlocked() && !isSystemActivityActive()) {
            final Intent intent = new Intent(context, PendingActionActivity.class);
            // NEW_TASK is required because the start comes from a Context rather than an Activity.
            // CLEAR_TOP reuses an existing PendingActionActivity in the task instead of stacking
            // another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Show the MessageBox
     * @param activity activity
     */
    public synchronized void showPendingActivity(final Activity activity) {
        logger.debug("[PendingActionManager] showPendingActionActivity ");
        if (isAdminBlocked() && !isSystemActivityActive()) {
            final Intent intent = new Intent(context, PendingActionActivity.class);
            // Started from an Activity, so no NEW_TASK; the screen joins the caller's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Remind user about the pending actions if any.
     */
    public synchronized void remindUser() {
        // dismiss existing notifications
        if ((!getAll().isEmpty())  && policyStatus.isActive()) {
            // Does nothing when no readable action exists or the agent is inactive. Otherwise it
            // cancels, reposts with the message box, and opens the activity only if an immediate
            // type is pending.
            logger.debug("Reminding user about pending policies.");
            cleanupNotification();
            showNotification(true);
            if (hasImmediateActions()) {
                launchPendingActivity();
            }
        }
    }

    /**
     * Determines if a pending action already exists.
     * @param pendingAction a pending action.
     * @return true if it exists.
     */
    public synchronized boolean containsAction(final PendingAction pendingAction) {
        // Compares only against actions of the same type, using PendingAction equality.
        return getByType(pendingAction.getType()).contains(pendingAction);
    }

    @NotNull
    public synchronized Optional<PendingAction> findImmediateAction() {
       // Returns the first action, in priority order, whose type displays as an item. For example,
       // DS_AUTH (0) wins over DEVICE_ADMIN (5). Absent when none qualifies.
       return FluentIterable.from(getAll()).firstMatch(immediateItemFilter());
    }

    /**
     * Send out a pending action message
     * @param pendingAction the pending action to send
     */
    public synchronized void sendActionMessage(final PendingAction pendingAction) {
        // Only sends the stored message; the action stays in storage until deleted.
        messageBus.sendMessage(pendingAction.getMessage());
    }

    private boolean isAdminBlocked() {
        // False only when admin mode is on and device admin is active at the same time.
        return !adminModeDirector.isAdminMode() || !deviceAdminManager.isAdminActive();
    }

    /**
     * Linear scan over all readable actions; description must be non-null.
     */
    private boolean hasActionWithDescription(final String description) {
        for(final PendingAction pendingAction: getAll()) {
            if (description.equals(pendingAction.getDescription())) {
                return true;
            }
        }
        return false;
    }

    protected boolean isSystemActivityActive() {
        boolean isForeground = false;

        try {
            // A failure is logged and treated as no system screen in front, so the pending
            // activity may still be launched.
            isForeground = applicationService.anyForegroundActivities(context, SYSTEM_ACTIVITIES);
        } catch (final ApplicationServiceException e) {
            logger.debug("[PendingActionManager][isSystemActivityActive] there were an exception trying to get running activities");
        }

        return isForeground;
    }

    private static Matcher2<PendingAction> immediateFilter() {
        return new Matcher2<PendingAction>() {

            @Override
            public Boolean f(final PendingAction input) {
                return input.getType().isImmediate();
            }
        };
    }

    private static Matcher2<PendingAction> immediateItemFilter() {
        return new Matcher2<PendingAction>() {

            @Override
            public Boolean f(final PendingAction input) {
                return input.getType().isImmediateItem();
            }
        };
    }

    private static Matcher2<PendingAction> restrictiveFilter() {
        return new Matcher2<PendingAction>() {

            @Override
            public Boolean f(final PendingAction input) {
                return input.getType().isRestrictive();
            }
        };
    }
}
