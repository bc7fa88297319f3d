/*
 * Keeps the password-policy pending action in step with whether the device's current password
 * meets the active policy. Admin-enabled and password-set messages arrive at receive. A
 * password-set message first clears the expired and expiring password actions, then every message
 * runs checkPolicyCompliance. That check asks PasswordPolicyProcessor whether the password is
 * sufficient and whether the policy sets a minimum length, then either puts a fresh
 * PASSWORD_POLICY action in place or deletes that type. The action's bundle carries
 * PASSWORD_AGE_OK, which PasswordPolicyPendingActionFragment reads to choose its title and to
 * decide whether to show itself.
 */
package net.quaritor.mobicontrol.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingActionBase;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Password notification manager subscribes to device administrator related broadcasts and adds or removes the
 * password policy pending action depending on the active password.
 */
@Subscribe({
        // These two filters are the only destinations routed to receive; only the password-set one
        // also clears the expiry notifications.
        @ActionFilter("net.quaritor.mobicontrol.admin.onEnabled"),
        @ActionFilter("net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET")
})
public class PasswordPolicyNotificationManager extends PendingActionBase implements MessageReceiver {
    private final DeviceAdministrationManager deviceAdministrationManager;
    // Every compliance decision goes through this processor: both the sufficiency check and the
    // active policy's minimum length.
    private final PasswordPolicyProcessor passwordPolicyProcessor;

    @Inject
    public PasswordPolicyNotificationManager(final Context context, final PasswordPolicyProcessor passwordPolicyProcessor
            , final LogDispatcher logger, final PendingActionManager pendingActionManager, final DeviceAdministrationManager deviceAdministrationManager
    ) {
        // The base class keeps the context, logger and pending action manager, which are later
        // reached through getContext, getLogger and getPendingActionManager.
        super(context, logger, pendingActionManager);

        Preconditions.checkNotNull(deviceAdministrationManager, "deviceAdministrationManager should not be null");
        Preconditions.checkNotNull(passwordPolicyProcessor, "passwordPolicyManager parameter can't be null.");

        this.deviceAdministrationManager = deviceAdministrationManager;
        this.passwordPolicyProcessor = passwordPolicyProcessor;
    }

    // Builds a new PASSWORD_POLICY action with localized title and message text;
    // addPolicyNotPresentOrIfChanged passes it to containsAction to decide whether the stored
    // actions need replacing.
    public static PendingAction createPendingAction(final Context context) {
        final Bundle bundle = createBundle();

        return new PendingAction(PendingActionType.PASSWORD_POLICY, context.getString(StringResourceIds.str_pending_password_policy),
                context.getString(StringResourceIds.str_server_err_bad_password), bundle);
    }

    private static Bundle createBundle() {
        final Bundle bundle = new Bundle();
        // PASSWORD_AGE_OK makes the fragment use the policy title, and it is the one status for
        // which the fragment can hide itself once the password complies.
        bundle.putInt(PasswordPolicyPendingActionFragment.PASSWORD_STATUS, PasswordPolicyPendingActionFragment.PASSWORD_AGE_OK);
        return bundle;
    }

    // If the first sufficiency query throws PasswordPolicyException, the method exits before any
    // pending action is added or deleted.
    public void checkPolicyCompliance() throws PasswordPolicyException {
        final LogDispatcher logger = getLogger();
        logger.debug("[PasswordPolicyNotificationManager][checkPolicyCompliance] - begin");

        // This value is used only for logging; the branch below queries the processor again
        // through isPendingActionRequired.
        final boolean isActivePasswordSufficient = isActivePasswordSufficient();
        logger.debugf("[PasswordPolicyNotificationManager][checkPolicyCompliance] - password sufficient?: %s", isActivePasswordSufficient);

        if (isPendingActionRequired()) {
            addPolicyNotPresentOrIfChanged();
        } else {
            // Clears any stale policy action when the password complies or the policy sets no
            // minimum length.
            getPendingActionManager().deleteByType(PendingActionType.PASSWORD_POLICY);
        }

        logger.debugf("[PasswordPolicyNotificationManager][checkPolicyCompliance] - end - active password sufficient?: %s",
                isActivePasswordSufficient());
    }

    // Storage is touched only when containsAction reports no match. Deleting the type before
    // adding means the new action replaces an older policy action with different text instead of
    // sitting beside it.
    private void addPolicyNotPresentOrIfChanged() {
        PendingActionManager pendingActionManager = getPendingActionManager();
        PendingAction pendingAction = createPendingAction(getContext());
        if (!pendingActionManager.containsAction(pendingAction)) {
            pendingActionManager.deleteByType(PendingActionType.PASSWORD_POLICY);
            pendingActionManager.add(pendingAction);
            // The refresh runs only after a change, so repeated messages with an unchanged action
            // cause no refresh.
            pendingActionManager.refreshStatus();
        }
    }

    // An action is required only when the password is insufficient and the minimum length is
    // non-zero. For example, an insufficient password under a policy with minimum length 0 gives
    // false, so the action is deleted.
    private boolean isPendingActionRequired() throws PasswordPolicyException {
        return !isActivePasswordSufficient() && (passwordPolicyProcessor.getActivePolicy().getPasswordMinimumLength() != 0);
    }


    @Override
    public void receive(Message2 message) throws MessageException {
        getLogger().debugf("[PasswordPolicyNotificationManager][receive] - begin - message: %s", message);

        // A newly set password makes earlier expired or expiring notices obsolete, so they are
        // removed before the compliance check.
        if (message.isDestination("net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET")) {
            getLogger().debug("[PasswordPolicyNotificationManager][receive] - deleting expired/expiring password notifications");
            getPendingActionManager().deleteByType(PendingActionType.PASSWORD_EXPIRED);
            getPendingActionManager().deleteByType(PendingActionType.PASSWORD_EXPIRING);
        }

        // The policy exception is logged here and not passed on, so receive never throws for it.
        try {
            checkPolicyCompliance();
        } catch (PasswordPolicyException e) {
            getLogger().debugf("[PasswordPolicyNotificationManager][receive] - end", e);
        }

        getLogger().debug("[PasswordPolicyNotificationManager][receive] - end");
    }


    // The processor also returns false when device administration is inactive, so an inactive
    // admin counts as an insufficient password.
    private boolean isActivePasswordSufficient() throws PasswordPolicyException {
        return passwordPolicyProcessor.isActivePasswordSufficient();
    }


}
