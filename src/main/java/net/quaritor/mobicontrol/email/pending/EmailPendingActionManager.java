/*
 * Routes each call about email pending actions to the POP/IMAP handler or the Exchange handler,
 * based on EmailAccountType. Both handlers share one PendingActionManager and one
 * LocalBroadcastManager, so they work on the same store and send the same removal broadcasts.
 * syncAccounts reconciles the store with a map of current accounts by removing actions whose
 * account no longer exists.
 */
package net.quaritor.mobicontrol.email.pending;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages pending actions of email accounts.
 */
public class EmailPendingActionManager {

    /**
     * Local broadcast actions that the handlers send on removal. REMOVE_ACTION carries the account
     * id under EXTRA_EMAIL_SETTINGS_ID.
     */
    public static final String REMOVE_ALL_ACTION = "net.quaritor.mobicontrol.policy.messagebus.removeAll";
    public static final String REMOVE_ACTION = "net.quaritor.mobicontrol.policy.messagebus.remove";
    public static final String EXTRA_EMAIL_SETTINGS_ID = "emailSettingsId";

    private final PopImapPendingActionHandler popImapHandler;
    private final ExchangePendingActionHandler exchangeHandler;

    @Inject
    public EmailPendingActionManager(
            @NotNull final PendingActionManager pendingActionManager,
            @NotNull final LocalBroadcastManager localBroadcastManager,
            @NotNull final Context context,
            @NotNull final LogDispatcher logger) {

        popImapHandler = new PopImapPendingActionHandler(pendingActionManager, localBroadcastManager, context, logger);
        exchangeHandler = new ExchangePendingActionHandler(pendingActionManager, localBroadcastManager, context, logger);
    }

    private EmailPendingActionHandler getHandler(final EmailAccountType emailType) {
        // Any value other than POP_IMAP, including EXCHANGE, is sent to the Exchange handler.
        return emailType == EmailAccountType.POP_IMAP
                ? popImapHandler
                : exchangeHandler;
    }

    /**
     * Returns installed pending actions of the given email account type.
     *
     * @return pending actions
     */
    public List<PendingAction> getPendingActions(@NotNull final EmailAccountType emailType) {
        // Reads the actions stored under the category's PendingActionType: EMAIL for POP_IMAP and
        // EAS for EXCHANGE.
        return getHandler(emailType).getPendingActions(emailType.getPendingActionType());
    }

    /**
     * Set {@param isEnabled} true to enable and execute pending action after device has received set
     * of actions, false to disable it.
     *
     * @param accountId   ID of action. Fill be filled with account ID.
     * @param isEnabled   - Enabled state of pending action.
     */
    public void setActionEnabled(final String accountId, @NotNull final EmailAccountType emailType, final boolean isEnabled) {
        getHandler(emailType).setActionEnabled(accountId, emailType.getPendingActionType(), isEnabled);
    }

    public void removeAccount(@NotNull final EmailAccountType emailType, @NotNull final String id) {
        getHandler(emailType).removeAccount(id);
    }

    public void addAccount(@NotNull final EmailAccountType emailType, @NotNull final EmailTypeBase accountConfiguration) {
        getHandler(emailType).addAccount(accountConfiguration);
    }

    public void removeAllActions(@NotNull final EmailAccountType emailType) {
        getHandler(emailType).removeAllOfType(emailType.getPendingActionType());
    }

    public void syncAccounts(@NotNull final EmailAccountType emailType, final Map<String, EmailTypeBase> accounts) {
        // Removes each pending action of this type whose account is no longer in accounts, and
        // each removal also sends REMOVE_ACTION. Exchange compares ids with each value's getId,
        // case-sensitively, and ignores the map keys. POP/IMAP looks the id up as a map key.
        for (final PendingAction pendingAction : getHandler(emailType).getPendingActions(emailType.getPendingActionType())) {
            boolean isAccountFound = false;
            final String pendingActionId;

            switch (emailType) {
                case EXCHANGE:
                    pendingActionId = pendingAction.getId();
                    isAccountFound = findExchangeAccount(pendingActionId, accounts.values()) != null;
                    break;
                case POP_IMAP:
                    pendingActionId = pendingAction.getId();
                    isAccountFound = accounts.get(pendingActionId) != null;
                    break;
                default:
                    // This branch cannot be reached with the two enum constants. The throw lets
                    // the compiler accept that the final pendingActionId is assigned before it is
                    // used.
                    throw new IllegalArgumentException("Unrecognized email notification type: " + emailType);
            }
            // Actions with a null id are left in place.
            if(pendingActionId != null && !isAccountFound) {
                getHandler(emailType).removeAccount(pendingActionId);
            }
        }
    }

    @Nullable
    private static BaseExchangeAccount findExchangeAccount(final String pendingActionId, final Collection<EmailTypeBase> accounts) {
        for (EmailTypeBase account : accounts) {
            final BaseExchangeAccount exchangeAccount = (BaseExchangeAccount) account;
            if (exchangeAccount.getId().equals(pendingActionId)) {
                return exchangeAccount;
            }
        }
        return null;
    }

}
