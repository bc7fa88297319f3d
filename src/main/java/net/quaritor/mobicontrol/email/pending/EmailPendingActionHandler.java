/*
 * Shared base for the two email pending-action handlers. It stores, enables, disables and removes
 * PendingAction entries in the PendingActionManager provided through PendingActionBase. Subclasses
 * decide how an account becomes a PendingAction and its Message2. Enabled state lives in the
 * action's priority: any non-negative value means enabled. Removals also send local broadcasts,
 * whose action strings and extra key come from EmailPendingActionManager.
 */
package net.quaritor.mobicontrol.email.pending;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionBase;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;

import org.jetbrains.annotations.NotNull;

/**
 * Base handler for pending actions of email accounts.
 */
abstract class EmailPendingActionHandler extends PendingActionBase {

    @NotNull
    private final LocalBroadcastManager localBroadcastManager;

    protected EmailPendingActionHandler(final Context context, final LogDispatcher logger, final PendingActionManager pendingActionManager, @NotNull final LocalBroadcastManager localBroadcastManager) {
        super(context, logger, pendingActionManager);
        this.localBroadcastManager = localBroadcastManager;
    }

    public List<PendingAction> getPendingActions(final PendingActionType type) {
        return getPendingActionManager().getByType(type);
    }

    /**
     * Set {@param isEnabled} true to enable and execute pending action after device has received set
     * of actions, false to disable it.
     *
     * @param actionId  ID of action. Fill be filled with account ID.
     * @param type Action type
     * @param isEnabled     - Enabled state of pending action.
     */
    public void setActionEnabled(final String actionId, final PendingActionType type, final boolean isEnabled) {
        // Only the first action whose id matches, ignoring case, is changed; if nothing matches,
        // nothing happens. Enabling restores the type's own priority, and disabling sets -1.
        for (PendingAction action : getPendingActionManager().getAll()) {
            if (action.getId().equalsIgnoreCase(actionId)) {
                if (isEnabled) {
                    action.modifyPriority(type.getPriority());
                    getLogger().warningf("--> Enabled pending action for Account {id=%s}\n\t%s", actionId, action);
                } else {
                    action.modifyPriority(-1); // means any negative value
                    getLogger().warningf("--> Disabled pending action for Account {id=%s}\n\t%s", actionId, action);
                }
                // The action was changed in place, so it is deleted by id and added again to store
                // the new priority.
                replacePendingAction(action);
                break;
            }
        }
    }

    @NotNull
    protected abstract PendingAction createPendingAction(Context context, EmailTypeBase account);

    /**
     * Create Message base on an object
     * @param object Object for a message
     * @return Message
     */
    @NotNull
    protected abstract Message2 createMessage(Object object);

    public boolean isActionEnabled(@NotNull final String actionId) {
        // An id with no matching action reads as disabled.
        boolean isEnabled = false;
        for (PendingAction action : getPendingActionManager().getAll()) {
            if (action.getId().equalsIgnoreCase(actionId)) {
                isEnabled = action.getPriority() >= 0;
                break;
            }
        }
        return isEnabled;
    }

    public void addAccount(@NotNull final EmailTypeBase accountConfiguration) {
        // The subclass builds the action from the account. Both subclasses use the account id as
        // the action id, which the enable, disable and remove methods match against.
        getPendingActionManager().add(createPendingAction(getContext(), accountConfiguration));
    }

    public void replacePendingAction(@NotNull final PendingAction action) {
        getPendingActionManager().deleteById(action.getId());
        getPendingActionManager().add(action);
    }

    public void removeAccount(@NotNull final String id) {
        getPendingActionManager().deleteById(id);

        // Listeners read the removed account's id from the EXTRA_EMAIL_SETTINGS_ID extra. The
        // broadcast is sent even if no action had that id.
        final Intent removeIntent = new Intent(EmailPendingActionManager.REMOVE_ACTION);
        removeIntent.putExtra(EmailPendingActionManager.EXTRA_EMAIL_SETTINGS_ID, id);
        localBroadcastManager.sendBroadcast(removeIntent);
    }

    public void removeAllOfType(final PendingActionType type) {
        getPendingActionManager().deleteByType(type);
        // A single REMOVE_ALL_ACTION broadcast, with no extras, covers the whole type.
        localBroadcastManager.sendBroadcast(new Intent(EmailPendingActionManager.REMOVE_ALL_ACTION));
    }
}
