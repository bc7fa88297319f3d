/*
 * Reads Exchange-style email account settings from SettingsStorage. Each value sits under an XEAS
 * key, refined by the container id as a sub-key and by the account's index. readAccount creates an
 * account through the subclass's createAccount and fills it field by field through getString,
 * getInt and getBoolean, which give "", 0 and false for absent values; it then calls
 * readExtraSettings to attach a stored hash and a freshly computed one. Callers take
 * getAccountCount for a container and read indexes from 0 up to that count minus one.
 * removeAccount walks the same range and rewrites the credential keys of each index whose stored
 * id matches.
 */
package net.quaritor.mobicontrol.email.exchange.configuration;

import android.text.TextUtils;

import net.quaritor.mobicontrol.email.EmailAccountTypeBinding;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.email.exchange.ExchangeException;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractExchangeConfiguration implements EmailAccountTypeBinding {
    private static final short DEFAULT_SHORT_VALUE = 24;
    private static final int DEFAULT_INT_VALUE = 16;
    /**
     * Value that toStorageIndex returns for a stored -1.
     */
    private static final int INDEX_REMAP_NEGATIVE_TWO = -2;
    public static final String XEAS_PROTOCOL = "XEAS";
    public static final String POLICY_HASH_KEY = "policy_hash";
    /**
     * Sentinel index that readAccount rejects with IllegalArgumentException; any other int,
     * including -1, goes into the storage keys unchanged.
     */
    protected static final int INDEX_NOT_SET = -10;

    /**
     * Account count per container: getAccountCount adds the container id as a sub-key but no
     * index, and returns 0 when nothing is stored.
     */
    public static final StorageKey ACCOUNT_COUNT = StorageKey.create(XEAS_PROTOCOL, "accountCount");

    /**
     * Per-account keys: each read adds the container id as a sub-key and the account index, so one
     * key name holds one value per container and index.
     */
    public static final StorageKey ID = StorageKey.create(XEAS_PROTOCOL, "id");
    public static final StorageKey DOMAIN = StorageKey.create(XEAS_PROTOCOL, "domain");
    public static final StorageKey SERVER = StorageKey.create(XEAS_PROTOCOL, "server");
    public static final StorageKey USER = StorageKey.create(XEAS_PROTOCOL, "user");
    public static final StorageKey EMAIL_ADDRESS = StorageKey.create(XEAS_PROTOCOL, "emailAddress");
    public static final StorageKey DISPLAY_NAME = StorageKey.create(XEAS_PROTOCOL, "displayName");
    public static final StorageKey EMAIL_SYNC_PERIOD = StorageKey.create(XEAS_PROTOCOL, "emailSyncPeriod");
    public static final StorageKey PASSWORD = StorageKey.create(XEAS_PROTOCOL, "password");
    public static final StorageKey TYPE = StorageKey.create(XEAS_PROTOCOL, "type");
    public static final StorageKey PEAK_DAYS = StorageKey.create(XEAS_PROTOCOL, "peakDays");
    public static final StorageKey PEAK_SYNC_SCHEDULE = StorageKey.create(XEAS_PROTOCOL, "peakSyncSchedule");
    public static final StorageKey PEAK_START_TIME = StorageKey.create(XEAS_PROTOCOL, "peakStartTime");
    public static final StorageKey PEAK_END_TIME = StorageKey.create(XEAS_PROTOCOL, "peakEndTime");
    public static final StorageKey OFFPEAK_SYNC_SCHEDULE = StorageKey.create(XEAS_PROTOCOL, "offpeakSyncSchedule");
    public static final StorageKey SYNC_IN_ROAMING = StorageKey.create(XEAS_PROTOCOL, "syncInRoaming");
    public static final StorageKey ENABLE_SIMPLE_SYNC = StorageKey.create(XEAS_PROTOCOL, "enableSimpleSync");
    public static final StorageKey CALENDAR_SYNC_ENABLED = StorageKey.create(XEAS_PROTOCOL, "calendarSyncEnabled");
    public static final StorageKey CALENDAR_SYNC_PERIOD = StorageKey.create(XEAS_PROTOCOL, "calendarSyncPeriod");
    public static final StorageKey ALLOW_HTML = StorageKey.create(XEAS_PROTOCOL, "allowHtml");
    public static final StorageKey EMAIL_SIZE = StorageKey.create(XEAS_PROTOCOL, "emailSize");
    public static final StorageKey USER_CERT_ISSUER = StorageKey.create(XEAS_PROTOCOL, "UserCertIssuer");
    public static final StorageKey USER_CERT_SN = StorageKey.create(XEAS_PROTOCOL, "UserCertSn");

    /**
     * The store that every read and write in this class goes through; subclasses reach it only
     * through the protected helpers.
     */
    private final SettingsStorage settings;

    public AbstractExchangeConfiguration(@NotNull final SettingsStorage settingsStorage) {
        settings = settingsStorage;
    }

    /**
     * Throws before creating an account when index is INDEX_NOT_SET. Stored sync schedules pass
     * through toStorageIndex, so a stored 0 becomes -1 on the account. Certificate issuer and
     * serial are read with ContainerId.empty() rather than the given container, so they come from
     * the empty-container sub-key at the same index.
     */
    @NotNull
    public BaseExchangeAccount readAccount(final @NotNull ContainerId containerId, final int index) {
        if (index == INDEX_NOT_SET) {
            throw new IllegalArgumentException("Index for reading is not set properly");
        }
        BaseExchangeAccount account = createAccount();

        account.setId(getString(ID, containerId, index));
        account.setServiceType(AccountType.fromString(getString(TYPE, containerId, index)));
        account.setDomain(getString(DOMAIN, containerId, index));
        account.setServer(getString(SERVER, containerId, index));
        account.setUserName(getString(USER, containerId, index));
        account.setPassword(getString(PASSWORD, containerId, index));
        account.setEmailAddress(getString(EMAIL_ADDRESS, containerId, index));
        account.setEmailAgeFilter(getInt(EMAIL_SYNC_PERIOD, containerId, index));
        account.setRoamingSyncEnabled(getBoolean(SYNC_IN_ROAMING, containerId, index));
        account.setOffPeakSyncSchedule(toStorageIndex(getInt(OFFPEAK_SYNC_SCHEDULE, containerId, index)));
        account.setPeakSyncSchedule(toStorageIndex(getInt(PEAK_SYNC_SCHEDULE, containerId, index)));
        account.setPeakStartTime(getInt(PEAK_START_TIME, containerId, index));
        account.setPeakEndTime(getInt(PEAK_END_TIME, containerId, index));
        account.setPeakDays(getString(PEAK_DAYS, containerId, index));
        account.setCalendarSyncEnabled(getBoolean(CALENDAR_SYNC_ENABLED, containerId, index));
        account.setCalendarAgeFilter(getInt(CALENDAR_SYNC_PERIOD, containerId, index));
        account.setHtmlEmailAllowed(getBoolean(ALLOW_HTML, containerId, index));
        account.setEmailTruncationSize(getInt(EMAIL_SIZE, containerId, index));
        account.setCertificateIssuer(getString(USER_CERT_ISSUER, ContainerId.empty(), index));
        String userCertSN = getString(USER_CERT_SN, ContainerId.empty(), index);

        if (userCertSN == null) {
            account.setCertificateSerial(null);
        } else {
            account.setCertificateSerial(userCertSN);
        }
        account.setSimpleSyncEnabled(getBoolean(ENABLE_SIMPLE_SYNC, containerId, index));
        // Runs after the peak fields are read and overwrites them with fixed values, so the stored
        // PEAK_DAYS, PEAK_START_TIME and PEAK_END_TIME have no effect while simple sync is on.
        if (account.isSimpleSyncEnabled()) {
            // if simple sync is enabled - apply all predefined parameters
            account.setPeakDays("");
            account.setPeakStartTime(1);
            account.setPeakEndTime(1572864);
        }

        String displayName = getString(DISPLAY_NAME, containerId, index);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the user name
        // read above.
        account.setDisplayName(TextUtils.isEmpty(displayName) ? account.getUserName() : displayName);
        // Runs last, once the id is set, because readExtraSettings builds the stored-hash key from
        // that id.
        readExtraSettings(XEAS_PROTOCOL, containerId, index, account);
        return account;
    }

    // shifts -1 and 0 down by one, other values are kept
    protected static int toStorageIndex(final int accountId) {
        int result = accountId;

        // readAccount applies this to the peak and off-peak schedule values: a stored -1 gives -2,
        // a stored 0 gives -1, and a stored 5 stays 5.
        switch (accountId) {
            case -1:
                result = INDEX_REMAP_NEGATIVE_TWO;
                break;
            case 0:
                result = -1;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * The stored hash comes from a key named by protocolName plus the account id, with the
     * container sub-key and index -1. The calculated hash comes from extractAccountSettings over
     * that protocol's section, so the account ends up holding both values. protocolName decides
     * which section is hashed: XEAS on the base readAccount path, EAS for NitrodeskConfiguration.
     */
    @SuppressWarnings("UnusedParameters")
    public void readExtraSettings(final String protocolName, final ContainerId containerId, final int index, final BaseExchangeAccount account) {
        account.setStoredHash(getString(StorageKey.create(protocolName, account.getId()), containerId, -1));
        account.setCalculatedHash(extractAccountSettings(protocolName, index));
    }

    public int getAccountCount(final @NotNull ContainerId containerId) {
        return settings.getValue(ACCOUNT_COUNT.withSubKey(containerId.getId())).getInteger().or(0);
    }

    /**
     * For each index from 0 below the container's account count, reads the account through
     * readAccount, using a subclass override if there is one. Where the ids match, writes the
     * given account's user name, password and email address into that index. Only credential keys
     * change and nothing is deleted; when no id matches, nothing is written.
     */
    public void removeAccount(final BaseExchangeAccount account) throws ExchangeException {
        int accountCount = getAccountCount(account.getContainer());

        for (int i = 0; i < accountCount; i++) {
            if (readAccount(account.getContainer(), i).getId().equals(account.getId())) {
                saveCredentials(i, account);
            }
        }
    }

    /**
     * Factory that every read path starts from; the concrete type returned decides whether the
     * casts in the subclasses hold.
     */
    protected abstract BaseExchangeAccount createAccount();

    /**
     * Key built the same way in all three getters: the key, then the container id as sub-key, then
     * accountId as index. An absent value yields "".
     */
    protected String getString(final StorageKey key, final ContainerId containerId, final int accountId) {
        return settings.getValue(key.withSubKey(containerId.getId()).withIndex(accountId)).getString().or("");
    }

    /**
     * Same key composition as getString; an absent value yields 0.
     */
    protected int getInt(final StorageKey key, final ContainerId containerId, final int accountId) {
        return settings.getValue(key.withSubKey(containerId.getId()).withIndex(accountId)).getInteger().or(0);
    }

    /**
     * Same key composition as getString; an absent value yields false.
     */
    protected boolean getBoolean(final StorageKey key, final ContainerId containerId, final int accountId) {
        return settings.getValue(key.withSubKey(containerId.getId()).withIndex(accountId)).getBoolean().or(Boolean.FALSE);
    }

    /**
     * Deletes each named section in argument order; with no arguments nothing is removed.
     */
    protected void removeSettings(@NotNull final String... protocolNames) {
        for (String prot : protocolNames) {
            settings.deleteSection(prot);
        }
    }

    /**
     * Copies matching entries of the named section into a new section and returns that section's
     * hash. Index -1 copies every key. Any other index copies keys whose text ends with the
     * decimal index and does not start with policy_hash; index 1 takes keys ending in "1", which
     * includes those ending in "11".
     */
    private String extractAccountSettings(final String storageKey, final int index) {
        final SettingsSection section = settings.getSection(storageKey);
        final SettingsSection accountSection = new SettingsSection(storageKey);
        final String indexStr = String.valueOf(index);

        for (String key : section.getKeys()) {
            if (index == -1 || (key.endsWith(indexStr) && !key.startsWith(POLICY_HASH_KEY))) {
                accountSection.putValue(key, section.getValue(key));
            }
        }
        return accountSection.computeHash();
    }

    /**
     * Writes the three credential values at the given index under the account's own container
     * sub-key.
     */
    private void saveCredentials(final int accountIndex, final BaseExchangeAccount account) {
        settings.setValue(USER.withSubKey(account.getContainer().getId()).withIndex(accountIndex), StorageValue.ofString(account.getUserName()));
        settings.setValue(PASSWORD.withSubKey(account.getContainer().getId()).withIndex(accountIndex), StorageValue.ofString(account.getPassword()));
        settings.setValue(EMAIL_ADDRESS.withSubKey(account.getContainer().getId()).withIndex(accountIndex), StorageValue.ofString(account.getEmailAddress()));
    }
}
