/*
 * Brings the device's Exchange accounts of one type in line with a desired-state map. apply casts
 * the entries, calls onReset when there are none, then loads stored id mappings for the subclass's
 * account type, strikes out each desired id while calling onAccountApplied, and removes whatever
 * mappings remain. wipe removes every stored mapping of that type and then passes each desired
 * account to onAccountAdded; rollback passes each entry to onAccountUpdated. Removal reports to
 * the pending-action manager, asks ExchangeService whether the native account is valid, and
 * deletes the stored mapping only when it is. Subclasses supply the hooks and the type filter.
 */
package net.quaritor.mobicontrol.email.exchange.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.email.EmailProcessor;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.exchange.ExchangeException;
import net.quaritor.mobicontrol.email.exchange.ExchangeService;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.CompositeAccountId;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractExchangeSyncer implements EmailProcessor {
    protected static final Pattern DOMAIN_PATTERN = Pattern.compile("([\\w\\-\\.]+\\.[\\w]{2,})|(([\\d]{1,3}\\.){3}[\\d]{1,3})");
    private final ExchangeService exchangeService;
    private final LogDispatcher logger;
    private final AccountIdMappingStore accountStore;
    private final EmailPendingActionManager statusReporter;

    public AbstractExchangeSyncer(@NotNull ExchangeService exchangeService,
                                  @NotNull AccountIdMappingStore store,
                                  @NotNull EmailPendingActionManager statusReporter, @NotNull LogDispatcher logger) {
        this.exchangeService = exchangeService;
        this.logger = logger;
        this.accountStore = store;
        this.statusReporter = statusReporter;
    }

    @Override
    public void apply(Map<String, EmailTypeBase> desiredState) throws FeatureException {
        logger.debugf("[%s][apply] started", getClass().getSimpleName());
        // Every value is cast to BaseExchangeAccount here, so an entry of another type throws
        // ClassCastException before any hook runs.
        List<BaseExchangeAccount> accountSettings = collectAccounts(desiredState);
        // onReset does not end processing: with an empty map the loop below is skipped and every
        // stored mapping of this type is then removed.
        if (accountSettings.isEmpty()) {
            onReset();
        }

        Map<String, AccountIdMapping> sendAccounts = accountStore.mapByMobiControlId(getAccountFilter());
        for (EmailTypeBase s : desiredState.values()) {
            BaseExchangeAccount settingsCopy = (BaseExchangeAccount) s;
            logger.debugf("[%s][apply] Processing settings: %s (%s)(%s)",
                    getClass().getSimpleName(),
                    settingsCopy.getDisplayName(),
                    settingsCopy.getDisplayName(),
                    settingsCopy.getId());

            // Each desired id found among the stored mappings is struck out so it survives; stored
            // {A, B} with desired {A} leaves only B for removal.
            if (sendAccounts.containsKey(settingsCopy.getId())) {
                sendAccounts.remove(settingsCopy.getId());
            }

            // Called for every desired entry, whether or not it already had a stored mapping.
            onAccountApplied(s);
        }

        // Remaining accounts are for deletion
        removeAccounts(sendAccounts.values());
    }

    @Override
    public void wipe(Map<String, EmailTypeBase> desiredState) throws FeatureException {
        // Unlike apply, every stored mapping is removed, including ones for accounts still in the
        // desired state, which are then re-added below.
        Map<String, AccountIdMapping> sendAccounts = accountStore.mapByMobiControlId(getAccountFilter());
        removeAccounts(sendAccounts.values());

        for (EmailTypeBase account : desiredState.values()) {
            onAccountAdded(account);
        }
    }

    @Override
    public void rollback(Map<String, EmailTypeBase> rollbackEmails) throws FeatureException {
        // Rollback removes nothing; it only hands each entry to onAccountUpdated.
        for (EmailTypeBase s : rollbackEmails.values()) {
            onAccountUpdated(s);
        }
    }

    protected boolean matches(String s, Pattern pattern) {
        Matcher m = pattern.matcher(s);
        return m.matches();
    }

    /**
     * Does not delete anything itself: it checks whether the native account is valid, and only if
     * so calls onAccountRemoved with an account built from the name and the container id, or null
     * when there is no container. The returned validity decides whether removeAccounts drops the
     * stored mapping, and an ExchangeException is rethrown wrapped in a FeatureException.
     */
    protected boolean deleteAccount(CompositeAccountId accountId, String accountName) throws FeatureException {
        boolean result;

        try {
            logger.debugf("Deleting EAS account [%s]", accountId);
            result = exchangeService.isAccountValid(accountId);

            if (result) {
                onAccountRemoved(ExchangeAccount.create(accountName, accountId.getContainer() == null ? null : accountId.getContainer().getId()));
            }

            logger.debugf("[%s][deleteAccountByNativeId] Deletion status: [%s]", getClass().getSimpleName(), result);

        } catch (ExchangeException e) {
            throw new FeatureException("eas", e);
        }

        return result;
    }

    protected abstract AccountType getAccountFilter();

    protected EmailPendingActionManager getStatusReporter() {
        return statusReporter;
    }

    protected AccountIdMappingStore getAccountStore() {
        return accountStore;
    }

    protected ExchangeService getExchangeService() {
        return exchangeService;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    /**
     * Called by apply when the desired state is empty, before the stored mappings are removed.
     */
    protected abstract void onReset();

    /**
     * Called once per desired entry during apply.
     */
    protected abstract void onAccountApplied(EmailTypeBase s) throws FeatureException;

    protected abstract void onAccountDeleted(ExchangeAccount ea);

    /**
     * Called by wipe for each desired entry, after all stored mappings were removed.
     */
    protected abstract void onAccountAdded(EmailTypeBase s) throws FeatureException;

    /**
     * Called from deleteAccount only when the service reports the account valid.
     */
    protected abstract void onAccountRemoved(ExchangeAccount account);

    /**
     * Called by rollback for each entry it receives.
     */
    protected abstract void onAccountUpdated(EmailTypeBase s) throws FeatureException;

    protected abstract void onAccountChanged(ExchangeAccount account);

    private List<BaseExchangeAccount> collectAccounts(Map<String, EmailTypeBase> desiredState) {
        List<BaseExchangeAccount> list = new ArrayList<BaseExchangeAccount>();
        for (EmailTypeBase s : desiredState.values()) {
            list.add((BaseExchangeAccount) s);
        }

        return list;
    }

    /**
     * The removal is reported before the delete attempt and whatever its outcome; a mapping stays
     * stored when deleteAccount returns false, and a FeatureException stops the loop so later
     * mappings are left untouched.
     */
    private void removeAccounts(Collection<AccountIdMapping> values) throws FeatureException {
        for (AccountIdMapping mapping : values) {
            statusReporter.removeAccount(EmailAccountType.EXCHANGE, mapping.getMobiControlId());
            if (deleteAccount(CompositeAccountId.of(mapping.getNativeId(), mapping.getContainerId()), mapping.getEmailAddress())) {
                accountStore.delete(mapping);
            }
        }
    }
}
