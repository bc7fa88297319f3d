/*
 * Reads one Nitrodesk account per container from the EAS section, whose key names are spelled
 * differently from the XEAS ones. readNitrodeskAccount fills the account directly, not through the
 * base readAccount, uses index -1 throughout, and ends with readExtraSettings over the EAS
 * section. getAccountMap reads one account from each container that PolicyLookup returns.
 * clearSettings removes both the EAS and XEAS sections.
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
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

public class NitrodeskConfiguration extends AbstractExchangeConfiguration {
    public static final String EAS_PROVIDER_NAME = "EAS";

    /**
     * EAS-section keys for the fields that the base reads from XEAS; each read adds the container
     * sub-key and index -1.
     */
    public static final StorageKey DOMAIN2 = StorageKey.create(EAS_PROVIDER_NAME, "Domain");
    public static final StorageKey SERVER2 = StorageKey.create(EAS_PROVIDER_NAME, "Server");
    public static final StorageKey USER2 = StorageKey.create(EAS_PROVIDER_NAME, "User");
    public static final StorageKey EMAIL = StorageKey.create(EAS_PROVIDER_NAME, "Email");
    public static final StorageKey DISPLAY_NAME2 = StorageKey.create(EAS_PROVIDER_NAME, "DisplayName");
    public static final StorageKey EMAIL_AGE_FILTER = StorageKey.create(EAS_PROVIDER_NAME, "EmailAgeFilter");
    public static final StorageKey PASSWD = StorageKey.create(EAS_PROVIDER_NAME, "Passwd");
    public static final StorageKey CALENDAR_AGE_FILTER = StorageKey.create(EAS_PROVIDER_NAME, "CalendarAgeFilter");
    public static final StorageKey BODY_TRUNCATION = StorageKey.create(EAS_PROVIDER_NAME, "BodyTruncation");
    public static final StorageKey HTML_TRUNCATION = StorageKey.create(EAS_PROVIDER_NAME, "HTMLTruncation");
    public static final StorageKey MAIL_FILE_ATTACHMENTS = StorageKey.create(EAS_PROVIDER_NAME, "MailFileAttachments");
    public static final StorageKey LICENSE_KEY = StorageKey.create(EAS_PROVIDER_NAME, "LicenseKey");
    public static final StorageKey SET_SUPPRESSIONS = StorageKey.create(EAS_PROVIDER_NAME, "SetSuppressions");
    public static final StorageKey SYNC_WHEN_ROAMING = StorageKey.create(EAS_PROVIDER_NAME, "SyncWhenRoaming");

    private final PolicyLookup accountProvider;

    /**
     * Overrides the base readAccount, so the per-index reads in removeAccount also pass through
     * the index check below.
     */
    @Override
    public BaseExchangeAccount readAccount(final ContainerId containerId, final int index) {
        return readNitrodeskAccount(containerId, index);
    }


    @Inject
    public NitrodeskConfiguration(final @NotNull PolicyLookup policyLookup,
                                  final @NotNull SettingsStorage storage) {
        super(storage);
        accountProvider = policyLookup;
    }

    @SuppressWarnings("MagicNumber")
    @NotNull
    public NitrodeskAccount readNitrodeskAccount(@NotNull final ContainerId containerId, final int index) {
        // Any index other than -1 fails this check, so only the unindexed per-container values are
        // read.
        Preconditions.checkState(index == -1, "Should be index == StorageKey.NO_INDEX");
        // createAccount here returns a NitrodeskAccount already typed NITRODESK, so the cast
        // holds.
        NitrodeskAccount account = (NitrodeskAccount) createAccount();
        // The id still comes from the XEAS key, while the other fields use EAS keys.
        account.setId(getString(ID, containerId, index));
        account.setDomain(getString(DOMAIN2, containerId, index));
        account.setServer(getString(SERVER2, containerId, index));
        account.setUserName(getString(USER2, containerId, index));
        account.setPassword(getString(PASSWD, containerId, index));
        account.setEmailAddress(getString(EMAIL, containerId, index));
        // The display name is taken as stored, without the base read's fallback to the user name.
        account.setDisplayName(getString(DISPLAY_NAME2, containerId, index));
        account.setEmailAgeFilter(getInt(EMAIL_AGE_FILTER, containerId, index));
        account.setCalendarAgeFilter(getInt(CALENDAR_AGE_FILTER, containerId, index));
        account.setEmailTruncationSize(getInt(BODY_TRUNCATION, containerId, index));
        account.setEmailHtmlSize(getInt(HTML_TRUNCATION, containerId, index));
        account.setFileAttachmentSize(getInt(MAIL_FILE_ATTACHMENTS, containerId, index));
        account.setLicenseKey(getString(LICENSE_KEY, containerId, index));
        account.setSuppressFeature(getString(SET_SUPPRESSIONS, containerId, index));
        account.setRoamingSyncEnabled(getBoolean(SYNC_WHEN_ROAMING, containerId, index));

        // With index -1, extractAccountSettings copies every key of the EAS section, so the
        // calculated hash covers the whole section; the stored hash comes from the EAS key named
        // by the account id.
        readExtraSettings(EAS_PROVIDER_NAME, containerId, index, account);
        return account;
    }

    @Override
    protected BaseExchangeAccount createAccount() {
        NitrodeskAccount account = new NitrodeskAccount();
        account.setServiceType(AccountType.NITRODESK);
        return account;
    }

    @Override
    public Map<String, EmailTypeBase> getAccountMap() {
        final Map<String, EmailTypeBase> accountMap = new HashMap<>();

        for(ContainerId container : accountProvider.getContainers()) {
            final NitrodeskAccount account = readNitrodeskAccount(container, -1);
            // Keys are the raw ids, not upper-cased; a later container with the same id replaces
            // an earlier entry.
            accountMap.put(account.getId(), account);
        }

        return accountMap;
    }

    @Override
    public void clearSettings() {
        // Also removes the XEAS section, although this read path takes only the id from it.
        removeSettings(EAS_PROVIDER_NAME, XEAS_PROTOCOL);
    }
}
