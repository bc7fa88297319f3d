/*
 * Translates an ExchangeAccount into an LG MDM Exchange config and drives LgExchangeConfigManager
 * to add, modify or delete it. buildMappingXml waits while the email address, user name or
 * password is empty. It also refuses while an earlier creation is still pending. Otherwise it adds
 * the config and returns a native id joined from domain, user name, server and email.
 * buildAccountXml, isAccountValid and getAccountConfiguration later split that id to recover the
 * user name (index 1) and email (index 3), so the join order and these indexes must stay in step.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.lge.mdm.config.LGMDMEXCHANGEConfig;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.email.LgExchangeConfigManager;
import net.quaritor.mobicontrol.email.account.AccountHelper;
import net.quaritor.mobicontrol.email.account.AccountIdMapping;
import net.quaritor.mobicontrol.email.account.EmailConstants;
import net.quaritor.mobicontrol.email.exchange.configuration.BaseExchangeAccount;
import net.quaritor.mobicontrol.email.exchange.configuration.CompositeAccountId;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.func.collections.Joiner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * LG EAS manager.
 */
class LgExchangeActiveSyncManager implements ExchangeService {
    /**
     * Older marker for an unset sync interval; normalizeRetrieveInterval turns it into -1.
     */
    private static final int LEGACY_UNSET_VALUE = -2;

    /**
     * Divisor that turns the account's truncation size into whole units of 1024, e.g. 5120 becomes
     * 5.
     */
    private static final int BYTES_PER_KB = 1024;

    /** Unset value. */
    @ApiMarker
    static final int UNSET_VALUE = -1;

    /**
     * Day counts returned by toDeleteAgeDays and toCalendarAgeDays.
     */
    private static final int ONE_DAY = 1;

    private static final int THREE_DAYS = 3;

    private static final int SEVEN_DAYS = 7;

    private static final int FOURTEEN_DAYS = 14;

    private static final int THIRTY_DAYS = 30;

    private static final int NINETY_DAYS = 90;

    private static final int ONE_HUNDRED_EIGHTY_DAYS = 180;

    /**
     * 3650 days, with no leap days counted.
     */
    private static final int TEN_YEARS_IN_DAYS = 10 * 365;

    /**
     * Email age codes handled by toDeleteAgeDays; FILTER_CODE_2 has no case there and gets the
     * three-day default like any unknown code.
     */
    private static final int FILTER_CODE_1 = 1;

    private static final int FILTER_CODE_2 = 2;

    private static final int FILTER_CODE_3 = 3;

    private static final int FILTER_CODE_4 = 4;

    private static final int FILTER_CODE_5 = 5;

    /**
     * Calendar age codes handled by toCalendarAgeDays; SCHEDULE_CODE_5 has no case and, like
     * unknown codes, gets the 30-day default.
     */
    private static final int SCHEDULE_CODE_1 = 1;

    private static final int SCHEDULE_CODE_2 = 2;

    private static final int SCHEDULE_CODE_3 = 3;

    private static final int SCHEDULE_CODE_4 = 4;

    private static final int SCHEDULE_CODE_5 = 5;

    private static final int SCHEDULE_CODE_6 = 6;

    private static final int SCHEDULE_CODE_7 = 7;

    private static final int SCHEDULE_CODE_8 = 8;

    private final Context context;

    private final LogDispatcher logger;

    /**
     * LG config manager through which every add, modify, delete and status call in this class
     * goes.
     */
    private final LgExchangeConfigManager emailAccountService;

    /**
     * Instantiates a new LG exchange active sync manager.
     */
    public LgExchangeActiveSyncManager(@NotNull LgExchangeConfigManager emailAccountService, @NotNull Context context,
                                       @NotNull LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
        this.emailAccountService = emailAccountService;
    }

    /**
     * Creates a config from {@link ExchangeAccount}.
     *
     * @param account account
     * @return LG MDM Exchange config for the account
     */
    @ApiMarker
    static LGMDMEXCHANGEConfig createConfig(ExchangeAccount account) {
        final LGMDMEXCHANGEConfig config = new LGMDMEXCHANGEConfig();
        int maxEmailBodyTruncationSize = account.getEmailTruncationSize();
        // Only positive sizes are divided, so zero and negative unset values pass unchanged (-1
        // stays -1); integer division truncates, e.g. 1500 becomes 1.
        if (maxEmailBodyTruncationSize > 0) {
            maxEmailBodyTruncationSize = maxEmailBodyTruncationSize / BYTES_PER_KB;
        }
        config.allowHTMLEmail = account.isHtmlEmailAllowed();
        config.CalendarSyncronization = account.isCalendarSyncEnabled();
        // Contacts, email, tasks and attachments are always enabled; only HTML email and calendar
        // sync follow the account.
        config.ContactsSyncronization = true;
        config.EmailSyncronization = true;
        config.TasksSyncronization = true;
        config.attachmentsEnabled = true;
        config.maxEmailBodyTruncationSize = maxEmailBodyTruncationSize;
        // The same truncated limit is used for both plain and HTML bodies.
        config.maxEmailHTMLBodyTruncationSize = maxEmailBodyTruncationSize;

        // Attachment size and identity certificate are set to UNSET_VALUE and the S/MIME options
        // are zero or false for every account.
        config.maxAttachmentSize = UNSET_VALUE;
        config.requireEncryptionSMIMEAlgorithm = 0;
        config.allowSMIMEEncryptionAlgorithmNegotiation = 0;
        config.IdentityCertificateId = UNSET_VALUE;
        config.signedSMIMEAlgorithm = 0;
        config.requireEncryptedSMIMEMessages = false;
        config.allowSMIMESoftCerts = false;

        config.maxEmailAgeFilter = toDeleteAgeDays(account.getEmailAgeFilter());
        config.maxCalenderAgeFilter = toCalendarAgeDays(account.getCalendarAgeFilter());
        // SSL is required when either SSL or TLS is enabled on the account.
        config.SSLRequired = account.isSslEnabled() || account.isTlsEnabled();
        config.retrieveInterval = normalizeRetrieveInterval(account.getSyncInterval());

        config.domain = account.getDomain();
        // Falls back to the user name when the display name is null or empty.
        config.name = TextUtils.isEmpty(account.getDisplayName()) ? account.getUserName() : account.getDisplayName();
        config.password = account.getPassword();
        config.serverAddress = account.getServer();
        config.userEmail = account.getEmailAddress();
        config.userName = account.getUserName();
        return config;
    }

    /**
     * Normalizes retrieve interval.
     *
     * @param retrieveInterval the interval in minutes, or {@link #LEGACY_UNSET_VALUE} or
     *                         {@link #UNSET_VALUE}
     * @return normalized interval
     */
    @ApiMarker
    static int normalizeRetrieveInterval(int retrieveInterval) {
        // Shifts the two unset markers down by one: -2 becomes -1 and -1 becomes 0; any other
        // value, e.g. 15, is returned as is.
        int result = retrieveInterval;
        if (retrieveInterval == LEGACY_UNSET_VALUE) {
            result = -1;
        } else if (retrieveInterval == UNSET_VALUE) {
            result = 0;
        }
        return result;
    }

    /**
     * Represents the time window for items to keep in terms of days.
     *
     * @param actionCode defines the time window
     */
    @ApiMarker
    static int toDeleteAgeDays(int actionCode) {
        // Codes 1, 3, 4 and 5 give 1, 7, 14 and 30 days; any other code, e.g. 0 or 2, gives 3
        // days.
        int result;
        switch (actionCode) {
            case FILTER_CODE_1:
                result = ONE_DAY;
                break;
            case FILTER_CODE_5:
                result = THIRTY_DAYS;
                break;
            case FILTER_CODE_4:
                result = FOURTEEN_DAYS;
                break;
            case FILTER_CODE_3:
                result = SEVEN_DAYS;
                break;
            default:
                result = THREE_DAYS;
                break;
        }
        return result;
    }

    /**
     * Represents the time window for looking back into the calendar items.
     *
     * @param filterCode defines the time window
     */
    @ApiMarker
    static int toCalendarAgeDays(int filterCode) {
        // Codes 1 to 4 give 1, 3, 7 and 14 days and codes 6 to 8 give 90, 180 and 3650 days; 5 and
        // any unknown code give 30 days.
        int result;
        switch (filterCode) {
            case SCHEDULE_CODE_1:
                result = ONE_DAY;
                break;
            case SCHEDULE_CODE_2:
                result = THREE_DAYS;
                break;
            case SCHEDULE_CODE_3:
                result = SEVEN_DAYS;
                break;
            case SCHEDULE_CODE_4:
                result = FOURTEEN_DAYS;
                break;
            case SCHEDULE_CODE_6:
                result = NINETY_DAYS;
                break;
            case SCHEDULE_CODE_7:
                result = ONE_HUNDRED_EIGHTY_DAYS;
                break;
            case SCHEDULE_CODE_8:
                result = TEN_YEARS_IN_DAYS;
                break;
            default:
                result = THIRTY_DAYS;
                break;
        }
        return result;
    }

    private static String extractUserEmail(String nativeAccountId) {
        // Takes the fourth field of the native id, where buildMappingXml puts the user email; an
        // id with fewer than four fields makes the array access throw
        // ArrayIndexOutOfBoundsException.
        return EmailConstants.PIPE_ESCAPE_PATTERN.split(nativeAccountId)[3];
    }

    @Override
    public String buildMappingXml(ExchangeAccount exchangeAccount, AccountIdMapping pendingAccount) {
        // Creation waits until email, user name and password are all non-empty; DEFERRED_CREATION
        // tells the caller the account stays pending.
        final boolean shouldDefer = TextUtils.isEmpty(exchangeAccount.getEmailAddress())
                || TextUtils.isEmpty(exchangeAccount.getUserName())
                || TextUtils.isEmpty(exchangeAccount.getPassword());

        if (shouldDefer) {
            logger.infof("[LgExchangeActiveSyncManager][createNewAccount] Pending account id=%s",
                    exchangeAccount.getId());
            return "DEFERRED_CREATION";
        }

        // Another account creation is still pending
        if (pendingAccount != null && !AccountHelper.hasExchangeAccount(context, exchangeAccount.getEmailAddress())) {
            // A pending mapping while the device has no account for this email means an earlier
            // add has not finished, so no second config is added.
            logger.warning("LG EAS: Account creation engaged - please wait ..");
            return "BUSY_CREATION";
        }

        final LGMDMEXCHANGEConfig config = createConfig(exchangeAccount);
        logger.debug("Creating LG MDM account");
        emailAccountService.addConfig(config);
        // The id fields come from the config, so this order (domain, user name, server, email)
        // fixes the indexes that the split-based methods read.
        return Joiner.on(EmailConstants.DELIMITER).join(config.domain, config.userName, config.serverAddress, config.userEmail);
    }

    @Override
    public Optional<String> resolveNativeAccountId(BaseExchangeAccount account, @Nullable AccountIdMapping mapping) {
        // When the device already has an Exchange account for the address, the email address
        // itself serves as the native id; the mapping argument is not consulted.
        return AccountHelper.hasExchangeAccount(context, account.getEmailAddress())
                ? Optional.of(account.getEmailAddress())
                : Optional.absent();
    }

    @Override
    public String buildAccountXml(String nativeAccountId, ExchangeAccount account) {
        final LGMDMEXCHANGEConfig config = createConfig(account);

        // Recovers user name and email from the stored id, so a modification that lacks them still
        // targets the same account.
        String[] accountDetails = EmailConstants.PIPE_ESCAPE_PATTERN.split(nativeAccountId);
        final String username = accountDetails[1];
        final String email = accountDetails[3];

        if (TextUtils.isEmpty(config.userEmail)) {
            config.userEmail = email;
        }

        if (TextUtils.isEmpty(config.userName)) {
            config.userName = username;
        }

        // An empty password is passed on as null
        if (config.password != null && config.password.isEmpty()) {
            config.password = null;
        }
        // The input id is returned unchanged even when the modified config carries a different
        // domain or server than the id encodes.
        emailAccountService.modifyConfig(config);
        return nativeAccountId;
    }

    @Override
    public boolean isAccountValid(CompositeAccountId id) {
        // Deletes the LG config keyed by the email from the native id and returns true without
        // checking any outcome.
        final String email = extractUserEmail(id.getNativeId());
        logger.debugf("[LgExchangeActiveSyncManager][doDeleteAccount] Deleting account %s", id);
        emailAccountService.deleteConfig(email);
        return true;
    }

    @Override
    public String getStatusReport() {
        // Reports the ActiveSync id for index 0 from the config manager.
        return emailAccountService.getActiveSyncId(0);
    }

    @Override
    public String getAccountConfiguration(CompositeAccountId accountId) {
        String[] accountDetails = EmailConstants.PIPE_ESCAPE_PATTERN.split(accountId.getNativeId());
        // Returns the email field when the id has at least four fields, else the whole native id,
        // so an id that is a bare email address comes back unchanged.
        return accountDetails.length > 3 ? accountDetails[3] : accountId.getNativeId();
    }
}
