/*
 * Builds full Exchange accounts. readExchangeAccount reads the common fields through the base
 * readAccount into the ExchangeAccount that createAccount supplies, then adds the Exchange-only
 * keys under the same container and index. getAccountMap walks every container from PolicyLookup
 * and every index below its account count, keeps accounts of type EXCHANGE, and keys them by
 * upper-cased id. clearSettings drops the whole XEAS section.
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.container.PolicyLookup;
import net.quaritor.mobicontrol.email.EmailTypeBase;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

public class ExchangeConfiguration extends AbstractExchangeConfiguration {

    /**
     * Exchange-only keys, read with the same container sub-key and index as the base keys, except
     * CONTAINER_ID, which is read with index -1.
     */
    static final StorageKey ACCEPT_ALL_CERTIFICATES = StorageKey.create(XEAS_PROTOCOL, "acceptAllCertificates");
    static final StorageKey IS_DEFAULT = StorageKey.create(XEAS_PROTOCOL, "isDefault");
    static final StorageKey USE_SSL = StorageKey.create(XEAS_PROTOCOL, "useSSL");
    static final StorageKey USE_TLS = StorageKey.create(XEAS_PROTOCOL, "useTLS");
    static final StorageKey VIBRATE_ALWAYS = StorageKey.create(XEAS_PROTOCOL, "vibrateAlways");
    static final StorageKey VIBRATE_WHEN_SILENT = StorageKey.create(XEAS_PROTOCOL, "vibrateWhenSilent");
    static final StorageKey SYNC_INTERVAL = StorageKey.create(XEAS_PROTOCOL, "syncInterval");
    static final StorageKey PROTOCOL_VERSION = StorageKey.create(XEAS_PROTOCOL, "protocolVersion");
    static final StorageKey SENDER_NAME = StorageKey.create(XEAS_PROTOCOL, "senderName");
    static final StorageKey SERVER_PATH_PREFIX = StorageKey.create(XEAS_PROTOCOL, "serverPathPrefix");
    static final StorageKey SIGNATURE = StorageKey.create(XEAS_PROTOCOL, "signature");
    static final StorageKey CONTAINER_ID = StorageKey.create(XEAS_PROTOCOL, "containerId");
    static final StorageKey ALLOW_FORWARDING = StorageKey.create(XEAS_PROTOCOL, "allowForwarding");

    private final PolicyLookup accountProvider;

    /**
     * Sends the base entry point, and the per-index lookups in removeAccount, to the fuller
     * Exchange read.
     */
    @Override
    public BaseExchangeAccount readAccount(final ContainerId containerId, final int index) {
        return readExchangeAccount(containerId, index);
    }

    @Inject
    public ExchangeConfiguration(final @NotNull PolicyLookup policyLookup, final @NotNull SettingsStorage settingsStorage) {
        super(settingsStorage);
        accountProvider = policyLookup;
    }

    @Override
    protected BaseExchangeAccount createAccount() {
        return new ExchangeAccount();
    }

    @Override
    public Map<String, EmailTypeBase> getAccountMap() {
        final Map<String, EmailTypeBase> accountMap = new HashMap<>();
        for (ContainerId container : accountProvider.getContainers()) {
            final int accountCount = getAccountCount(container);
            for (int i = 0; i < accountCount; i++) {
                final EmailTypeBase account = readExchangeAccount(container, i);
                // Accounts whose stored type is not EXCHANGE are read but left out of the map.
                if (account.getServiceType() == AccountType.EXCHANGE) {
                    // Ids are upper-cased with the default locale, so ids that differ only in case
                    // share one entry; a later container or index replaces an earlier entry with
                    // the same key.
                    accountMap.put(((BaseExchangeAccount) account).getId().toUpperCase(), account);
                }
            }
        }
        return accountMap;
    }

    /**
     * Same of readAccount but for Exchange account.
     *
     * @return {@link ExchangeAccount}
     */
    @NotNull
    public ExchangeAccount readExchangeAccount(@NotNull final ContainerId containerId, final int index) {
        // super.readAccount runs the base implementation, not the override above, so the call does
        // not loop back into this method.
        ExchangeAccount account = (ExchangeAccount) super.readAccount(containerId, index);
        account.setAcceptAllCertificates(getBoolean(ACCEPT_ALL_CERTIFICATES, containerId, index));
        account.setDefaultAccount(getBoolean(IS_DEFAULT, containerId, index));
        account.setSslEnabled(getBoolean(USE_SSL, containerId, index));
        account.setTlsEnabled(getBoolean(USE_TLS, containerId, index));
        account.setVibrateAlways(getBoolean(VIBRATE_ALWAYS, containerId, index));
        account.setVibrateWhenSilent(getBoolean(VIBRATE_WHEN_SILENT, containerId, index));
        account.setSyncInterval(getInt(SYNC_INTERVAL, containerId, index));
        account.setProtocolVersion(getString(PROTOCOL_VERSION, containerId, index));
        account.setSenderName(getString(SENDER_NAME, containerId, index));
        account.setServerPathPrefix(getString(SERVER_PATH_PREFIX, containerId, index));
        account.setSignature(getString(SIGNATURE, containerId, index));
        // Reads the same PASSWORD key that the base method already applied.
        account.setPassword(getString(PASSWORD, containerId, index));
        // Uses index -1, so the value is per container and shared by all of that container's
        // accounts.
        account.setContainerId(getString(CONTAINER_ID, containerId, -1));
        account.setAllowForwarding(getBoolean(ALLOW_FORWARDING, containerId, index));
        return account;
    }

    @Override
    public void clearSettings() {
        removeSettings(XEAS_PROTOCOL);
    }
}
