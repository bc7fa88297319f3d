/*
 * Applies Exchange settings through an agent reached by NitrodeskAgentClient, sending command
 * strings from ExchangeCommands and NitrodeskPolicyBuilder instead of creating native device
 * accounts. Applying reads the agent's current policies, stores the device Exchange id found in
 * them, sends either a credentials request or a full setup request depending on whether the
 * account fields already match, and stores the settings' calculated hash under an "XEAS" key.
 * applyNitrodeskAccount skips all of this when the calculated hash equals the stored hash.
 * Deleting or adding an account sends a wipe command and drops every NITRODESK mapping; the
 * account-event hooks do nothing.
 */
package net.quaritor.mobicontrol.email.exchange.sync;

import android.os.RemoteException;

import com.google.inject.Inject;
import com.garravel.android.aidl.ServiceResponse;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.AccountIdMappingBuilder;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.email.commands.ExchangeCommands;
import net.quaritor.mobicontrol.email.commands.NitrodeskAgentClient;
import net.quaritor.mobicontrol.email.commands.NitrodeskException;
import net.quaritor.mobicontrol.email.commands.NitrodeskPolicyBuilder;
import net.quaritor.mobicontrol.email.exchange.ExchangeService;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.CompositeAccountId;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeIdsSource;
import net.quaritor.mobicontrol.email.exchange.configuration.NitrodeskAccount;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.email.pending.EmailPendingActionManager;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportedTask;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

public class NitrodeskAccountManager extends AbstractExchangeSyncer {

    private final ExchangeIdsSource exchangeIdsSource;
    private final MessageBus messageBus;
    private final FeatureReportService operationTracker;
    private final NitrodeskAgentClient agentClient;
    private final NitrodeskPolicyBuilder policyBuilder;
    private final SettingsStorage settingsStorage;

    @Inject
    public NitrodeskAccountManager(@NotNull ExchangeIdsSource exchangeIdsSource,
                                   @NotNull AccountIdMappingStore accountIdMappingStore, @NotNull NitrodeskPolicyBuilder policyBuilder,
                                   @NotNull SettingsStorage settingsStorage,
                                   @NotNull ExchangeService exchangeService,
                                   @NotNull EmailPendingActionManager scheduledTaskHandler,
                                   @NotNull MessageBus messageBus,
                                   @NotNull FeatureReportService operationTracker,
                                   @NotNull LogDispatcher logger,
                                   @NotNull NitrodeskAgentClient agentClient) {

        super(exchangeService, accountIdMappingStore, scheduledTaskHandler, logger);

        this.exchangeIdsSource = exchangeIdsSource;
        this.settingsStorage = settingsStorage;
        this.messageBus = messageBus;

        this.operationTracker = operationTracker;
        this.agentClient = agentClient;
        this.policyBuilder = policyBuilder;
    }

    @Override
    public boolean deleteAccount(CompositeAccountId id, String nativeId) throws FeatureException {
        try {
            performWipe();
        } catch (NitrodeskException e) {
            throw new FeatureException("NitrodeskExchange", e);
        } catch (RemoteException e) {
            throw new FeatureException("NitrodeskExchange", e);
        }
        return true;
    }

    public void performWipe() throws NitrodeskException, RemoteException {
        getLogger().debugf("[%s][performWipe] Wiping configuration", getClass().getSimpleName());
        final String wipeRequest = ExchangeCommands.buildWipeCommand();
        // The wipe is sent first; if sending throws, the mappings below stay in the store.
        agentClient.sendCommand(wipeRequest);

        getLogger().infof("[%s][performWipe] wipe command has been sent", getClass().getSimpleName());
        // Deletes every NITRODESK mapping, not only one account's.
        for (final AccountIdMapping mapping : getAccountStore().findByAccountTypes(AccountType.NITRODESK)) {
            getAccountStore().delete(mapping);
        }
    }

    public void updateConfiguration(NitrodeskAccount exchangeSettings) throws RemoteException, NitrodeskException {
        getLogger().debugf("[%s][updateConfiguration] Build request", getClass().getSimpleName());
        // The current policies are read first because they supply both the device Exchange id and
        // the account fields compared below.
        final String getPoliciesRequest = ExchangeCommands.buildGetPoliciesCommand();
        final ServiceResponse getPoliciesResponse = agentClient.sendCommand(getPoliciesRequest);
        final String policies = getPoliciesResponse.getResponseMessage();
        final String exchangeId = NitrodeskPolicyBuilder.extractDeviceId(policies);

        getLogger().debugf("[%s][updateConfiguration] exchangeId:[%s]", getClass().getSimpleName(), exchangeId);
        //Set the exchange ID
        exchangeIdsSource.setEasExchangeIds(exchangeId);
        String setupRequest;
        // When the agent already holds the same server, user, email and domain, only credentials
        // are sent; otherwise a full setup request is built.
        if (validateAccountFields(policies, exchangeSettings)) {
            setupRequest = policyBuilder.buildCredentialsXml(exchangeSettings);
        } else {
            setupRequest = policyBuilder.buildSetupXml(exchangeSettings);
        }
        agentClient.sendCommand(setupRequest);

        // The hash is stored only after the setup send returns without an exception, so a failed
        // send leaves the old hash and a later apply tries again.
        storeConfigurationValue(exchangeSettings);
    }

    /**
     * Refreshes the stored Exchange id from the agent's policies without changing any account.
     */
    public void updateTouchdownExchangeIdConfiguration() throws NitrodeskException, RemoteException {

        final String getPoliciesRequest = ExchangeCommands.buildGetPoliciesCommand();
        final ServiceResponse getPoliciesResponse = agentClient.sendCommand(getPoliciesRequest);

        // A null response is logged and the stored id is left unchanged.
        if(getPoliciesResponse == null) {
            getLogger().warning("server response is null");
        } else {
            final String policies = getPoliciesResponse.getResponseMessage();

            final String exchangeId = NitrodeskPolicyBuilder.extractDeviceId(policies);

            getLogger().debugf("[%s][updateTouchdownExchangeIdConfiguration] exchangeId:[%s]", getClass().getSimpleName(), exchangeId);
            //Set the exchange ID
            exchangeIdsSource.setEasExchangeIds(exchangeId);
        }
    }

    @Override
    protected void onReset() {
        // Only logs; agent configuration and mappings are left unchanged.
        getLogger().warningf("[%s][apply] *** No settings available ***", getClass().getSimpleName());
    }

    @Override
    protected void onAccountApplied(final EmailTypeBase account) throws FeatureException {
        // The apply runs inside a ReportedTask so FeatureReportService records its outcome under
        // PayloadType.Exchange.
        ReportedTask featureReportedTask = new ReportedTask() {
            @Override
            public void run() throws FeatureException {
                applyNitrodeskAccount(account);
            }
        };
        operationTracker.runWithReport(PayloadType.Exchange, featureReportedTask);

    }

    @Override
    protected void onAccountAdded(EmailTypeBase config) throws FeatureException {
        // Adding also wipes the whole agent configuration; any exception, including runtime ones,
        // becomes a FeatureException.
        try {
            performWipe();
        } catch (Exception e) {
            throw new FeatureException("NitrodeskExchange", e);
        }
    }

    @Override
    protected void onAccountUpdated(EmailTypeBase config) throws FeatureException {
        // intentionally left blank
    }

    @Override
    protected void onAccountDeleted(ExchangeAccount account) {
        // intentionally left blank
    }

    @Override
    protected void onAccountRemoved(ExchangeAccount account) {
        // intentionally left blank
    }

    @Override
    protected void onAccountChanged(ExchangeAccount account) {
        // intentionally left blank
    }

    @Override
    protected AccountType getAccountFilter() {
        return AccountType.NITRODESK;
    }


    final void applyNitrodeskAccount(EmailTypeBase account) throws FeatureException {

        try {
            NitrodeskAccount exchangeSettings = (NitrodeskAccount) account;
            // Throws IllegalStateException on a bad server, which the generic catch below wraps as
            // FeatureException.
            validateServerAddress(exchangeSettings);

            // True when the settings carry a policy id, not when the agent or the store already
            // has an account.
            final boolean accountExist = exchangeSettings.getId() != null;
            getLogger().debugf("[%s][apply] stored hash: [%s], calculated hash: [%s]", getClass().getSimpleName(), exchangeSettings.getStoredHash(), exchangeSettings.getCalculatedHash());
            // If new hash equals with stored one, than there is no need to apply policy once again.
            if (exchangeSettings.getCalculatedHash() == null || !exchangeSettings.getCalculatedHash().equals(exchangeSettings.getStoredHash())) {
                // A null calculated hash always applies; otherwise work happens only when it
                // differs from the stored hash.
                AccountIdMapping currentMapping = null;
                if (accountExist) {
                    // The mapping is read before updateConfiguration and saved only after it
                    // succeeds.
                    currentMapping = getAccountStore().findByMobiControlId(exchangeSettings.getId());
                }

                getLogger().debugf("[%s][apply] Updating configuration", getClass().getSimpleName());
                updateConfiguration(exchangeSettings);
                if (accountExist) {
                    if (currentMapping == null) {
                        // Without a stored mapping one is built whose native id is the policy id
                        // itself, with an empty container id.
                        currentMapping = new AccountIdMappingBuilder()
                                .setMobiControlId(exchangeSettings.getId()).setNativeId(exchangeSettings.getId())
                                .setUserName(exchangeSettings.getUserName()).setAccountType(AccountType.NITRODESK)
                                .setEmailAddress(exchangeSettings.getEmailAddress())
                                .setContainerId(ContainerId.empty()).build();
                    }
                    // An existing mapping is saved again unchanged.
                    getAccountStore().save(currentMapping);
                }
            } else {
                getLogger().debugf("[%s][apply] Policy hash didn't changed, not applying policies", getClass().getSimpleName());
            }
        } catch (NitrodeskException e) {
            // Agent failures produce two bus messages, a FEATURE_NOT_SUPPORTED event and a
            // DEVICE_ERROR with the exception text, before being rethrown.
            messageBus.sendMessage(DsMessage.create("NitrodeskExchange", SecurityEventType.FEATURE_NOT_SUPPORTED));
            messageBus.sendMessage(DsMessage.create(e.getMessage(), SecurityEventType.DEVICE_ERROR));
            throw new FeatureException("NitrodeskExchange", e);
        } catch (Exception e) {
            // Remote, cast and server-check failures are wrapped without sending any bus message.
            throw new FeatureException("NitrodeskExchange", e);
        }
    }

    private void storeConfigurationValue(final BaseExchangeAccount exchangeSettings) {
        // Keyed by "XEAS" and the policy id, holding the calculated hash of the settings just
        // applied.
        final StorageKey key = StorageKey.create("XEAS", exchangeSettings.getId());
        final StorageValue value = StorageValue.ofString(exchangeSettings.getCalculatedHash());
        settingsStorage.setValue(key, value);
    }

    private boolean validateAccountFields(String policies, NitrodeskAccount exchangeSettings) {
        String server = NitrodeskPolicyBuilder.extractServer(policies);
        String username = NitrodeskPolicyBuilder.extractUserId(policies);
        String domain = NitrodeskPolicyBuilder.extractDomain(policies);
        String email = NitrodeskPolicyBuilder.extractEmail(policies);
        // Extraction order differs from the argument order here (server, user name, email,
        // domain); keep that order when changing either side.
        return exchangeSettings.matchesAccountFields(server, username, email, domain);
    }

    private void validateServerAddress(final NitrodeskAccount exchangeSettings) {
        if (!matches(exchangeSettings.getServer(), DOMAIN_PATTERN)) {
            throw new IllegalStateException(String.format("[%s] Invalid server name address. Server [%s]", getClass().getSimpleName(), exchangeSettings.getServer()));
        }
    }

}
