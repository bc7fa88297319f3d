/*
 * Supplies the pending-action step shared by password policy checkers. Subclasses supply the
 * scheduler, the acceptance test, the action, the password status, the pending-action type and the
 * message resource. addPendingAction combines these into one PendingAction and queues it on the
 * PendingActionManager. The password status travels with the action in a Bundle under the key
 * password_status.
 */
package net.quaritor.mobicontrol.auth;

import android.content.Context;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policy.PolicyChecker;
import net.quaritor.mobicontrol.policy.PolicyScheduler;

import org.jetbrains.annotations.NotNull;

public abstract class BasePasswordPolicyChecker extends PolicyChecker {

    private final PendingActionManager pendingActionManager;

    @Inject
    public BasePasswordPolicyChecker(@NotNull final LogDispatcher logger,
                                     @NotNull final ModalActivityManager modalActivityManager,
                                     @NotNull final PendingActionManager pendingActionManager) {
        super(modalActivityManager, logger);
        this.pendingActionManager = pendingActionManager;
    }

    @Override
    public abstract PolicyScheduler getScheduler();

    @Override
    public abstract boolean isPolicyAccepted();

    @Override
    public abstract String getAction();

    /**
     * Read once for each addPendingAction call, when the Bundle is built.
     */
    protected abstract int getPasswordStatus();

    protected abstract PendingActionType getPendingActionType();

    /**
     * Must return a string resource id, because addPendingAction resolves it with
     * context.getString.
     */
    public abstract int getMessage();

    private Bundle createMessage() {
        final Bundle data = new Bundle();
        data.putInt("password_status", getPasswordStatus());
        return data;
    }

    @Override
    public void addPendingAction(@NotNull final Context context) {
        // Each call builds a new Bundle and PendingAction and adds it. Nothing here checks for
        // duplicates, so repeated calls queue repeated actions.
        final Bundle data = createMessage();
        final PendingAction pendingAction = new PendingAction(
                getPendingActionType(),
                context.getString(StringResourceIds.str_pending_password_policy),
                context.getString(getMessage()),
                data);

        pendingActionManager.add(pendingAction);
    }
}
