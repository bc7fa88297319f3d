/*
 * Turns an ExchangeAccount into an EAS PendingAction. The action's message carries the account
 * under the "eas" key with the action "apply", and the account id becomes the action id.
 */
package net.quaritor.mobicontrol.email.pending;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.policyhelpers.Message2;

class ExchangePendingActionHandler extends EmailPendingActionHandler {

    public ExchangePendingActionHandler(final PendingActionManager pendingActionManager,
                                        final LocalBroadcastManager localBroadcastManager,
                                        final Context context,
                                        final LogDispatcher logger) {
        super(context, logger, pendingActionManager, localBroadcastManager);
    }

    /**
     * Creates pending action based on account configuration.
     *
     * @param context       - Android context
     * @param accountObject - Exchange account.
     * @return Reference to created pending action
     */
    @Override
    protected PendingAction createPendingAction(final Context context, final EmailTypeBase accountObject) {
        // The message is built before the cast below. Both cast to ExchangeAccount, so any other
        // EmailTypeBase throws ClassCastException.
        final Message2 message = createMessage(accountObject);

        final ExchangeAccount exchangeAccount = (ExchangeAccount) accountObject;
        final String id = exchangeAccount.getId();
        // The label is chosen in this order: a non-empty email address wins. Otherwise the display
        // name is formatted into a string resource, or a fixed unknown-name resource is used when
        // the display name is empty.
        String email = TextUtils.isEmpty(exchangeAccount.getDisplayName()) ?
                context.getString(StringResourceIds.str_exchange_desc_email_name_unknown) :
                context.getString(StringResourceIds.str_exchange_desc_email_unknown, exchangeAccount.getDisplayName());

        if (!TextUtils.isEmpty(exchangeAccount.getEmailAddress())) {
            email = exchangeAccount.getEmailAddress();
        }

        // The description is the resource text, a space, the label and then the id in braces. For
        // example, a@b with id 7 gives "text a@b{7}".
        final PendingAction pendingAction = new PendingAction(
                PendingActionType.EAS,
                context.getString(StringResourceIds.str_pending_eas_policy),
                context.getString(StringResourceIds.str_pending_eas_policy_descr) + " " + email + '{' + exchangeAccount.getId() + '}',
                message);

        pendingAction.setId(id);
        return pendingAction;
    }

    /**
     * Create Message base on an exchange account object
     * @param accountObject Exchange account
     * @return Message
     */
    @Override
    protected Message2 createMessage(final Object accountObject) {
        final Bundle data = new Bundle();
        // ExchangeAccount must be Parcelable to go into the Bundle. The notify entry and the bus
        // address are fixed strings.
        data.putParcelable("eas", (ExchangeAccount) accountObject);
        data.putString("notify", "net.quaritor.mobicontrol.eas.Processor");
        return new Message2("net.quaritor.mobicontrol.policy.messagebus.pending.EAS", "apply", data);
    }
}
