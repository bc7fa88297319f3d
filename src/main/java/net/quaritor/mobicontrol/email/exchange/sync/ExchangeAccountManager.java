/*
 * Keeps Exchange ActiveSync accounts on the device in line with policy settings, using an
 * ExchangeService for device work and an AccountIdMappingStore whose AccountIdMapping records link
 * each policy account id to a native account id. onAccountApplied checks the server address and
 * hands off to createOrUpdateAccount, which compares the stored mapping with whether a native
 * account can be resolved, then updates the native account or creates it; the service may instead
 * answer that creation is deferred or already in progress. Each outcome is recorded per account
 * and container in FeatureReportService, with scheduleSend queuing the report, and account events
 * go out on the MessageBus. storeSystemExchangeId caches the service's status report in
 * ExchangeIdsSource.
 */
package net.quaritor.mobicontrol.email.exchange.sync;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingBuilder;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.email.exchange.ExchangeException;
import net.quaritor.mobicontrol.email.exchange.ExchangeService;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.CompositeAccountId;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeIdsSource;
import net.quaritor.mobicontrol.email.pending.EmailAccountType;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.email.popimap.EmailAccountMessageHandler;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExchangeAccountManager extends AbstractExchangeSyncer {

    /**
     * The same EmailPendingActionManager handed to the superclass; here it tracks Exchange
     * accounts whose creation was deferred: added on DEFERRED_CREATION, removed after a successful
     * create, all cleared on reset.
     */
    private final EmailPendingActionManager accountRegistry;
    private final ExchangeIdsSource settingsStore;
    private final Context context;
    private final MessageBus messageBus;
    @NotNull
    private final FeatureReportService operationTracker;

    @Inject
    public ExchangeAccountManager(@NotNull ExchangeService osExchangeService, @NotNull AccountIdMappingStore accountIdMappingStore,
                                  @NotNull EmailPendingActionManager emailPendingActionManager, @NotNull ExchangeIdsSource easExchangeIdsSetting,
                                  @NotNull Context context, @NotNull MessageBus messageBus, @NotNull FeatureReportService operationTracker, @NotNull LogDispatcher logger) {
        super(osExchangeService, accountIdMappingStore, emailPendingActionManager, logger);
        this.settingsStore = easExchangeIdsSetting;
        this.context = context;
        this.messageBus = messageBus;
        this.accountRegistry = emailPendingActionManager;
        this.operationTracker = operationTracker;
    }

    /**
     * With force false the service is queried only when no id is stored yet. An empty status
     * report is not stored, and any exception is logged and swallowed, so callers never see a
     * failure.
     */
    public void storeSystemExchangeId(boolean force) {
        if (force || !settingsStore.hasXeasExchangeIds()) {
            try {
                String xeasExchangeId = getExchangeService().getStatusReport();
                if (!TextUtils.isEmpty(xeasExchangeId)) {
                    settingsStore.setXeasExchangeIds(xeasExchangeId);
                    getLogger().debugf("[%s][storeSystemExchangeId] system exchange Id [%s] stored", getClass().getName(), xeasExchangeId);
                }
            } catch (Exception e) {
                getLogger().debugf("[%s][storeSystemExchangeId] failed to store system exchange Id, err=%s", getClass().getName(), e);
            }
        }
    }

    public Optional<String> getStoredExchangeId() {
        return settingsStore.buildExchangeIds();
    }

    /**
     * The mapping may be null when the account was never mapped; the service resolves the native
     * id from the settings in that case.
     */
    public Optional<String> resolveNativeAccountId(BaseExchangeAccount settings) throws ExchangeException {
        AccountIdMapping mapping = getAccountStore().findByMobiControlId(settings.getId());
        return getExchangeService().resolveNativeAccountId(settings, mapping);
    }

    @Override
    protected void onReset() {
        getLogger().warningf("[%s][apply] *** No settings available ***", getClass().getSimpleName());
        // With no settings left, every pending Exchange action is dropped so no deferred creation
        // remains queued.
        accountRegistry.removeAllActions(EmailAccountType.EXCHANGE);
    }


    @Override
    protected void onAccountApplied(@NotNull EmailTypeBase account) throws FeatureException {
        try {
            // The cast expects the superclass to pass only ExchangeAccount instances here.
            ExchangeAccount exchangeSettings = (ExchangeAccount) account;

            if (!matches(exchangeSettings.getServer(), DOMAIN_PATTERN)) {
                throw new ExchangeException(String.format("[%s] Invalid server name address: %s", getClass().getSimpleName(), exchangeSettings.getServer()));
            }
            createOrUpdateAccount(exchangeSettings);
        } catch (ExchangeException e) {
            // An ExchangeException here comes from the server check: createOrUpdateAccount already
            // wraps its own ExchangeExceptions in FeatureException. It is logged, sent to the
            // server as a warning-level device error and rethrown.
            getLogger().errorWithCause("EasException", e);
            reportError(e.getMessage());
            throw new FeatureException("ExchangeEmail", e);
        }
    }

    @Override
    protected void onAccountAdded(EmailTypeBase config) throws FeatureException {
        ExchangeAccount account = (ExchangeAccount) config;
        // UNDEFINED is set first, so a report sent before the outcome is known shows the account
        // as in progress.
        operationTracker.updateContainerStatus(PayloadType.Exchange, account.getId(), account.getContainer().getId(), ReportResult.UNDEFINED);
        try {
            String nativeAccountId = findNativeAccountId(account);
            // Without a mapped native id nothing is removed; only the scheduled report send in
            // finally runs.
            if (nativeAccountId != null) {
                getLogger().debugf("Deleting Android EAS account {id=%s}", nativeAccountId);

                // Only an ExchangeException from this call changes the flow, moving to FAILURE;
                // its return value is not read.
                getExchangeService().isAccountValid(CompositeAccountId.of(nativeAccountId, account.getContainer()));
                // Broadcasts the "delete" account message before the mapping is dropped, while the
                // account still carries its email address and container.
                onAccountChanged(account);
                removeAccountMapping(account);
                getStatusReporter().removeAccount(EmailAccountType.EXCHANGE, account.getId());
                operationTracker.updateContainerStatus(PayloadType.Exchange, account.getId(), account.getContainer().getId(), ReportResult.SUCCESS);
            }
        } catch (ExchangeException e) {
            operationTracker.updateContainerStatus(PayloadType.Exchange, account.getId(), account.getContainer().getId(), ReportResult.FAILURE);
            throw new FeatureException("ExchangeEmail", e);
        } finally {
            // Runs on success, failure or when there is nothing to remove, so every status set
            // above gets sent.
            operationTracker.scheduleSend();
        }

    }

    @Override
    protected void onAccountUpdated(EmailTypeBase config) throws FeatureException {
    }

    protected void createOrUpdateAccount(@NotNull ExchangeAccount latestSettings) throws FeatureException {
        try {
            // True when a mapping with a native id is stored; this says nothing about whether the
            // device still has the account.
            boolean mappingExists = findNativeAccountId(latestSettings) != null;
            // Resolves against the device through findExistingAccount, so this can differ from
            // mappingExists in either direction.
            boolean nativeAccountExists = findExistingAccount(latestSettings).isPresent();

            Preconditions.checkNotNull(latestSettings, "latestSettings parameter can't be null.");
            // Fills a missing email address or user name from the stored mapping so later steps
            // can match and log the account; the settings object is changed in place.
            if (nativeAccountExists && (TextUtils.isEmpty(latestSettings.getEmailAddress()) || TextUtils.isEmpty(latestSettings.getUserName()))) {
                getLogger().debugf("[%s][createOrUpdate] No email address or user name in existing policy, trying to retrieve from existing account", getClass().getSimpleName());
                AccountIdMapping mapping = getAccountStore().findByMobiControlId(latestSettings.getId());
                if (mapping != null) {
                    latestSettings.setEmailAddress(mapping.getEmailAddress());
                    latestSettings.setUserName(mapping.getUserName());
                }
            }
            getLogger().debugf("Checking if EAS account {email=%s} exists or not on device ..", latestSettings.getEmailAddress());
            if (nativeAccountExists && !TextUtils.isEmpty(latestSettings.getEmailAddress())) {
                getStatusReporter().removeAccount(EmailAccountType.EXCHANGE, latestSettings.getId());
                // An account found on the device without a mapping gets one whose native id is
                // domain, user name, server and email joined by "|"; for example, D, U, S and E
                // give "D|U|S|E", the form findExistingAccount splits into four parts.
                if (!mappingExists) {
                    String id = Joiner.on("|").join(
                            latestSettings.getDomain(),
                            latestSettings.getUserName(),
                            latestSettings.getServer(),
                            latestSettings.getEmailAddress());
                    createAccountMapping(id, latestSettings);
                    mappingExists = true;
                }
            }
            getLogger().debugf("Mapping exist: [%s], Native account exist: [%s]", mappingExists, nativeAccountExists);
            // A mapping whose native account can't be resolved is stale, so it is deleted and the
            // account is created anew. Cases: mapping yes and native no gives create; mapping no
            // and native yes with an email gives update via the joined id; native yes without an
            // email and no mapping gives create.
            if (!nativeAccountExists && mappingExists) {
                getLogger().debug("Removing invalid mapping");
                removeAccountMapping(latestSettings);
                mappingExists = false;
            }
            syncNativeAccount(latestSettings, mappingExists);
        } catch (ExchangeException e) {
            throw new FeatureException("ExchangeEmail", e);
        }
    }

    private void syncNativeAccount(ExchangeAccount latestSettings, boolean mappingExistsAndNativeAccountExists) throws ExchangeException {
        operationTracker.updateContainerStatus(PayloadType.Exchange, latestSettings.getId(), latestSettings.getContainer().getId(), ReportResult.UNDEFINED);
        try {
            // True selects the update path, which passes the mapped native id (possibly the joined
            // form) to the service.
            if (mappingExistsAndNativeAccountExists) {
                updateNativeAccount(latestSettings, findNativeAccountId(latestSettings));
            } else {
                createNativeAccount(latestSettings);
            }
        } catch (Exception e) {
            // Catches every exception, so runtime failures from update or create are also marked
            // FAILURE and surface as ExchangeException.
            operationTracker.updateContainerStatus(PayloadType.Exchange, latestSettings.getId(), latestSettings.getContainer().getId(), ReportResult.FAILURE);
            throw new ExchangeException(e);
        } finally {
            operationTracker.scheduleSend();
        }
    }

    protected void updateNativeAccount(ExchangeAccount latestSettings, String nativeAccountId) throws ExchangeException {
        getLogger().debug("Updating Android EAS account");

        // The service returns the native id the account now has, which may differ from the one
        // passed in; null means the update failed.
        String newNativeAccountId = getExchangeService().buildAccountXml(nativeAccountId, latestSettings);
        if (newNativeAccountId == null) {
            operationTracker.updateContainerStatus(PayloadType.Exchange, latestSettings.getId(), latestSettings.getContainer().getId(), ReportResult.FAILURE);
            // The message is the localized update error string, which reaches the server through
            // reportError in onAccountApplied.
            throw new ExchangeException(context.getString(StringResourceIds.error_updating_account));
        } else {
            operationTracker.updateContainerStatus(PayloadType.Exchange, latestSettings.getId(), latestSettings.getContainer().getId(), ReportResult.SUCCESS);
        }

        // Keeps the other fields of the stored mapping and replaces only the native id and user
        // name.
        updateAccountMapping(newNativeAccountId, latestSettings);

        // Sends the "update" account message for this address and container.
        onAccountRemoved(latestSettings);

        getLogger().debugf("Updated Android EAS account, new id = %s", newNativeAccountId);
    }

    protected void createNativeAccount(ExchangeAccount latestSettings) throws ExchangeException {
        AccountIdMapping currentMapping = getAccountStore().findByMobiControlId(latestSettings.getId());
        // Besides a native id or null, the service can return one of two marker strings handled
        // below.
        String nativeAccountId = getExchangeService().buildMappingXml(latestSettings, currentMapping);

        if ("DEFERRED_CREATION".equals(nativeAccountId)) {
            getLogger().infof("[%s][createNewAccount] Started listening for messages for" +
                    " account {id=%s}", getClass().getSimpleName(), latestSettings.getId());
            getLogger().debugf("Account settings {id=%s} miss important part, account creation is deferred", latestSettings.getId());
            // Creation waits for missing settings; the account goes into the pending registry and
            // no mapping or final status is written.
            accountRegistry.addAccount(EmailAccountType.EXCHANGE, latestSettings);
        } else if ("BUSY_CREATION".equals(nativeAccountId)) {
            // Creation is already running elsewhere, so only a log line is written; the status
            // stays UNDEFINED as set by syncNativeAccount.
            getLogger().debugf("Creating Android EAS account {nativeId=%s} in progress ..",
                    nativeAccountId);
        } else {
            if (nativeAccountId == null) {
                operationTracker.updateContainerStatus(PayloadType.Exchange, latestSettings.getId(), latestSettings.getContainer().getId(), ReportResult.FAILURE);
                throw new ExchangeException(context.getString(StringResourceIds.error_creating_account));
            }

            getLogger().debugf("Created Android EAS account {nativeId=%s}", nativeAccountId);

            // The mapping is saved before the "create" broadcast and SUCCESS status, and the
            // pending entry is cleared last, after the account exists.
            createAccountMapping(nativeAccountId, latestSettings);
            onAccountDeleted(latestSettings);
            operationTracker.updateContainerStatus(PayloadType.Exchange, latestSettings.getId(), latestSettings.getContainer().getId(), ReportResult.SUCCESS);
            accountRegistry.removeAccount(EmailAccountType.EXCHANGE, latestSettings.getId());
        }
    }

    @Override
    protected void onAccountDeleted(ExchangeAccount account) {
        // Sends the "create" account message, then a "success" message to the popimap processor
        // action carrying the email address in its bundle.
        messageBus.sendMessage(EmailAccountMessageHandler.newAccountMessage("create", "XEAS", account.getEmailAddress(), account.getContainer().getId()));
        Bundle bundle = new Bundle();
        bundle.putString("email", account.getEmailAddress());

        Message2 m2 = Message2.create("net.quaritor.mobicontrol.email.popimap.Processor", "success", bundle);
        messageBus.sendMessage(m2);
    }

    @Override
    protected void onAccountRemoved(ExchangeAccount account) {
        // Sends the "update" account message for the account's address and container.
        messageBus.sendMessage(EmailAccountMessageHandler.newAccountMessage("update", "XEAS", account.getEmailAddress(), account.getContainer().getId()));
    }

    @Override
    protected void onAccountChanged(ExchangeAccount account) {
        // Sends the "delete" account message for the account's address and container.
        messageBus.sendMessage(EmailAccountMessageHandler.newAccountMessage("delete", "XEAS", account.getEmailAddress(), account.getContainer().getId()));
    }

    protected void updateAccountMapping(String newNativeAccountId, ExchangeAccount latestSettings) {
        AccountIdMapping currentMapping = getAccountStore().findByMobiControlId(latestSettings.getId());
        // Builds from the current mapping so the policy id, account type, email and container
        // carry over.
        AccountIdMapping newMapping = new AccountIdMappingBuilder().from(currentMapping)
                .setNativeId(newNativeAccountId).setUserName(latestSettings.getUserName())
                .build();
        getAccountStore().save(newMapping);
    }

    protected void removeAccountMapping(ExchangeAccount exchangeAccount) {
        AccountIdMapping currentMapping = getAccountStore().findByMobiControlId(exchangeAccount.getId());
        getAccountStore().delete(currentMapping);
    }

    @Override
    protected AccountType getAccountFilter() {
        return AccountType.EXCHANGE;
    }

    private void createAccountMapping(String newNativeAccountId, ExchangeAccount latestSettings) {
        // Fills every field from the settings, including service type and container, because no
        // earlier mapping exists to copy from.
        AccountIdMapping newMapping = new AccountIdMappingBuilder().setMobiControlId(latestSettings.getId())
                .setNativeId(newNativeAccountId).setUserName(latestSettings.getUserName())
                .setAccountType(latestSettings.getServiceType()).setEmailAddress(latestSettings.getEmailAddress())
                .setContainerId(latestSettings.getContainer())
                .build();
        getAccountStore().save(newMapping);
    }

    @Nullable
    private String findNativeAccountId(ExchangeAccount settings) {
        AccountIdMapping mapping = getAccountStore().findByMobiControlId(settings.getId());
        // Returns null both when no mapping exists and when the mapping has no native id.
        return mapping == null ? null : mapping.getNativeId();
    }

    private Optional<String> findExistingAccount(@NotNull ExchangeAccount settings) throws FeatureException {
        try {
            AccountIdMapping mapping = getAccountStore().findByMobiControlId(settings.getId());
            Optional<String> nativeId;
            if (mapping == null) {
                // With no mapping the service resolves from the policy settings alone.
                nativeId = getExchangeService().resolveNativeAccountId(settings, null);
            } else {
                String[] accounts = EmailConstants.PIPE_PATTERN.split(mapping.getNativeId());
                // a native id made of pipe-joined account fields
                if (accounts.length > 3) {
                    // More than three parts marks the joined domain|user|server|email id from
                    // createOrUpdateAccount, e.g. "D|U|S|E" gives four; the stored parts replace
                    // domain, user name and server on a copy for resolution.
                    BaseExchangeAccount savedSetting = settings.copy();
                    // The literal marker "\NULL\" in the domain part stands for a null domain.
                    if (accounts[0].equals("\\NULL\\"))
                        accounts[0] = null;

                    savedSetting.setDomain(accounts[0]);
                    savedSetting.setUserName(accounts[1]);
                    savedSetting.setServer(accounts[2]);

                    // The email from the stored id is used only when the settings have none, so a
                    // policy email takes precedence.
                    if (TextUtils.isEmpty(savedSetting.getEmailAddress()))
                        savedSetting.setEmailAddress(accounts[3]);

                    nativeId = getExchangeService().resolveNativeAccountId(savedSetting, mapping);
                } else {
                    // A plain native id is returned as present without asking the service whether
                    // the account still exists.
                    nativeId = Optional.of(mapping.getNativeId());
                }
            }
            return nativeId;
        } catch (ExchangeException e) {
            throw new FeatureException("ExchangeEmail", e);
        }
    }

    private void reportError(String errorMessage) {
        // Sent with DEVICE_ERROR type but WARN severity.
        Message2 message = DsMessage.createWithSeverity(errorMessage, SecurityEventType.DEVICE_ERROR, MessageSeverity.WARN);
        messageBus.sendMessage(message);
    }

}
