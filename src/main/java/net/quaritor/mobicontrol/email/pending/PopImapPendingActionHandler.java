/*
 * Turns a PopImapAccount into an EMAIL PendingAction. The action's message carries the account
 * under the "settings" key with the action "apply", and the account id becomes the action id.
 */
package net.quaritor.mobicontrol.email.pending;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;

class PopImapPendingActionHandler extends EmailPendingActionHandler {

    public PopImapPendingActionHandler(final PendingActionManager pendingActionManager,
                                       final LocalBroadcastManager localBroadcastManager,
                                       final Context context,
                                       final LogDispatcher logger) {
        super(context, logger, pendingActionManager, localBroadcastManager);
    }

    /**
     * Creates pending action based on account configuration.
     *
     * @param context       - Android context
     * @param accountObject - POP/IMAP account.
     * @return Reference to created pending action
     */
    @Override
    protected PendingAction createPendingAction(final Context context, final EmailTypeBase accountObject) {
        // createMessage casts to PopImapAccount, so any other EmailTypeBase throws
        // ClassCastException even before the cast below.
        final Message2 message = createMessage(accountObject);

        // The service type's display name is used only in the fallback label, when the account has
        // no email address.
        final String type = accountObject.getServiceType().getDisplayName();

        final PopImapAccount popImapAccount = (PopImapAccount) accountObject;
        // With an empty address, the label is a string resource formatted with the service type
        // name; otherwise it is the address itself.
        String email = TextUtils.isEmpty(popImapAccount.getEmailAddress()) ?
                context.getString(StringResourceIds.str_email_desc_email_unknown, type) :
                popImapAccount.getEmailAddress();

        // The description follows the Exchange handler's format: resource text, a space, the
        // label, then the id in braces, such as "text a@b{7}".
        final PendingAction pendingAction = new PendingAction(
                PendingActionType.EMAIL,
                context.getString(StringResourceIds.str_pending_email_policy),
                context.getString(StringResourceIds.str_pending_email_policy_descr) + " " + email + '{' + popImapAccount.getId() + '}',
                message);

        // setActionEnabled, isActionEnabled, removeAccount and syncAccounts all match against this
        // id.
        pendingAction.setId(popImapAccount.getId());
        return pendingAction;
    }

    /**
     * Create Message base on an pop/imap account object
     * @param accountObject Pop/imap account
     * @return Message
     */
    @Override
    protected Message2 createMessage(final Object accountObject) {
        final Bundle data = new Bundle();
        data.putParcelable("settings", (PopImapAccount) accountObject);
        data.putString("notify", "net.quaritor.mobicontrol.email.popimap.Processor");
        return new Message2("net.quaritor.mobicontrol.policy.messagebus.pending.EMAIL", "apply", data);
    }
}
