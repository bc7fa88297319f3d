/*
 * Creates and updates Exchange ActiveSync accounts through ExchangeAccountService's extended add
 * call, turning ExchangeAccount fields into the codes and flags that call takes. doCreateAccount
 * loads a client certificate and its password from certificate storage and resolves user settings
 * before adding. If the add returns a negative id, it falls back to base class creation and then
 * applies sync schedules, peak timings and data syncs separately. doModifyAccount always runs that
 * same sync step after the base modification. Two static tables convert the truncation size and
 * peak day entries.
 */
package net.quaritor.mobicontrol.email.exchange;

import android.content.Context;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.certificate2.CertificateMetadata;
import net.quaritor.mobicontrol.certificate2.CertificateStorage;
import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.email.ExchangeAccountService;
import net.quaritor.mobicontrol.email.exchange.configuration.CompositeAccountId;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.ByteUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdmV2ExchangeActiveSyncManager extends BaseExchangeActiveSyncManager {

    public static final int CODE_6 = 6;
    public static final int CODE_5 = 5;
    public static final int CODE_4 = 4;
    public static final int CODE_3 = 3;
    public static final int CODE_2 = 2;
    public static final int CODE_1 = 1;
    public static final int SIZE_512 = 512;
    public static final int SIZE_1024 = 1024;
    /**
     * Bit value for each peak-day entry; combineCapabilityFlags ORs together the bits of the
     * entries it finds here.
     */
    private static final Map<String, Integer> CAPABILITY_BITS = new HashMap<>();
    /**
     * Maps a truncation size to a service code; 4096, 5120 and 7168 share code 4 and -1 maps to 9,
     * while getPolicyValue passes unlisted sizes through unchanged.
     */
    private static final Map<Integer, Integer> SIZE_LIMITS = new HashMap<>();

    static {
        CAPABILITY_BITS.put("", 64);
        CAPABILITY_BITS.put("", 32);
        CAPABILITY_BITS.put("", 16);
        CAPABILITY_BITS.put("", 8);
        CAPABILITY_BITS.put("", 4);
        CAPABILITY_BITS.put("", 2);
        CAPABILITY_BITS.put("", 1);
        SIZE_LIMITS.put(0, 0);
        SIZE_LIMITS.put(512, 1);
        SIZE_LIMITS.put(1024, 2);
        SIZE_LIMITS.put(2048, 3);
        SIZE_LIMITS.put(4096, 4);
        SIZE_LIMITS.put(5120, 4);
        SIZE_LIMITS.put(7168, 4);
        SIZE_LIMITS.put(10240, 5);
        SIZE_LIMITS.put(20480, 6);
        SIZE_LIMITS.put(51200, 7);
        SIZE_LIMITS.put(102400, 8);
        SIZE_LIMITS.put(-1, 9);
    }

    private final ExchangeAccountService accountService;
    /**
     * Looks up certificate metadata by issuer and serial.
     */
    private final CertificateStorage2 configManager;
    /**
     * Gives key data and, via getAlias, the certificate password for metadata found through
     * configManager.
     */
    private final CertificateStorage certificateManager;
    private final ExchangeSettingsFactory settingsFactory;

    @Inject
    public MdmV2ExchangeActiveSyncManager(@NotNull ExchangeAccountService accountService,
                                          @NotNull CertificateStorage2 configManager,
                                          @NotNull CertificateStorage certificateManager,
                                          @NotNull ExchangeSettingsFactory settingsFactory,
                                          @NotNull Context context,
                                          @NotNull LogDispatcher logger) {
        super(accountService, context, logger);
        this.accountService = accountService;
        this.configManager = configManager;
        this.certificateManager = certificateManager;
        this.settingsFactory = settingsFactory;
    }

    @Override
    public String getStatusReport() throws ExchangeException {
        // Device id is read for the empty container.
        return accountService.getDeviceId(ContainerId.empty());
    }

    @Override
    protected String doCreateAccount(ExchangeAccount exchangeAccount) throws ExchangeException {
        // An email age filter of 0 is replaced by 6 before the add call; any other value passes as
        // is.
        int deleteAgeType = (exchangeAccount.getEmailAgeFilter() == 0) ? 6 : exchangeAccount.getEmailAgeFilter();
        // getIntOrDefault and getStringOrDefault supply 60 and "12.0" when the base class treats
        // the account value as unset.
        int syncIntervalMinutes = getIntOrDefault(exchangeAccount.getSyncInterval(), 60);
        String protocolVersion = getStringOrDefault(exchangeAccount.getProtocolVersion(), "12.0");

        // sslRequired is true if either SSL or TLS is set, but useSsl follows TLS only.
        boolean sslRequired = (exchangeAccount.isSslEnabled() || exchangeAccount.isTlsEnabled());
        boolean useSsl = exchangeAccount.isTlsEnabled();
        // With simple sync, the sync interval doubles as the schedule; otherwise the off-peak
        // schedule is sent.
        int syncSchedule = (exchangeAccount.isSimpleSyncEnabled())
                ? exchangeAccount.getSyncInterval()
                : exchangeAccount.getOffPeakSyncSchedule();

        byte[] certificate = getCertificate(exchangeAccount);
        String certificatePassword = getCertificatePassword(exchangeAccount);

        // Fails only when an issuer is configured but the key data is null or empty or the
        // password is null; without an issuer, creation goes on with empty certificate bytes.
        if ((certificate == null || certificate.length == 0 || certificatePassword == null)
                && !TextUtils.isEmpty(exchangeAccount.getCertificateIssuer())) {
            getLogger().errorf("[MdmV2ExchangeActiveSyncManager][doCreateAccount] Certificate is required but not present on a device", new Object[0]);
            throw new ExchangeException(getContext().getString(StringResourceIds.error_no_certificate_eas));
        }


        // The email address and user name sent to the service come from the settings resolver, not
        // straight from the account.
        ExchangeUserSettings settings = settingsFactory.getSettingsResolver()
                .resolve(exchangeAccount.getUserName(), exchangeAccount.getEmailAddress(), getLogger());

        long id = accountService.addExchangeAccount(exchangeAccount.getContainer(),
                exchangeAccount.getDisplayName(),
                settings.getEmailAddress(),
                settings.getUserName(),
                exchangeAccount.getDomain(),
                deleteAgeType,
                syncIntervalMinutes,
                exchangeAccount.isDefaultAccount(),
                exchangeAccount.getSenderName(),
                protocolVersion,
                exchangeAccount.getSignature(),
                exchangeAccount.isVibrateAlways(),
                exchangeAccount.isVibrateWhenSilent(),
                exchangeAccount.getServer(),
                sslRequired,
                useSsl,
                exchangeAccount.isAcceptAllCertificates(),
                exchangeAccount.getPassword(),
                exchangeAccount.getServerPathPrefix(),
                exchangeAccount.getPeakStartTime(),
                exchangeAccount.getPeakEndTime(),
                combineCapabilityFlags(exchangeAccount.getPeakDays()),
                syncSchedule,
                exchangeAccount.isRoamingSyncEnabled() ? 1 : 0,
                0,
                getPolicyValue(exchangeAccount),
                exchangeAccount.getCalendarAgeFilter(),
                true,
                CODE_1,
                exchangeAccount.isCalendarSyncEnabled() ? 1 : 0,
                certificate,
                certificatePassword);

        String result;
        // A non-negative id means the extended add succeeded: listeners in the container are
        // notified and the native id built from the account is returned.
        if (id >= 0) {
            accountService.notifyAccountsChanged(exchangeAccount.getContainer());
            getLogger().debugf("[MdmV2ExchangeActiveSyncManager][doCreateAccount] - EAS account change broadcast with id=%s", id);
            result = buildNativeAccountId(exchangeAccount);
        } else {
            getLogger().debug("[MdmV2ExchangeActiveSyncManager][doCreateAccount] - Failed to create EAS MDMv2.1 account, falling back");
            // After base class creation, sync settings are applied to the numeric id looked up
            // from the returned native id; this is skipped for null or DEFERRED_CREATION.
            result = super.doCreateAccount(exchangeAccount);
            if (result != null && !"DEFERRED_CREATION".equals(result)) {
                applySyncSettings(exchangeAccount,
                        getAccountId(CompositeAccountId.of(result, exchangeAccount.getContainer())));
            }
        }
        return result;
    }

    private static int getPolicyValue(ExchangeAccount account) {
        // Example: 2048 gives 3, 0 gives 0, and an unlisted 3000 is returned as 3000.
        return SIZE_LIMITS.containsKey(account.getEmailTruncationSize())
                ? SIZE_LIMITS.get(account.getEmailTruncationSize())
                : account.getEmailTruncationSize();
    }

    @Nullable
    private String getCertificatePassword(ExchangeAccount exchangeAccount) {
        // Stays null when no metadata matches, which makes doCreateAccount fail if an issuer is
        // set.
        String certificateMetadataPassword = null;
        CertificateMetadata certificateMetadata = findCertificateMetadata(exchangeAccount);
        if (certificateMetadata != null) {
            getLogger().debug("[MdmV2ExchangeActiveSyncManager][getCertificatePassword] Found certificate");
            certificateMetadataPassword = certificateManager.getAlias(certificateMetadata);
        } else {
            getLogger().warning("[MdmV2ExchangeActiveSyncManager][getCertificatePassword] Cannot find certificate metadata");
        }
        return certificateMetadataPassword;
    }

    private byte[] getCertificate(ExchangeAccount exchangeAccount) {
        final byte[] certificate;
        final CertificateMetadata certificateMetadata = findCertificateMetadata(exchangeAccount);
        if (certificateMetadata != null) {
            getLogger().debug("[MdmV2ExchangeActiveSyncManager][getCertificate] Found certificate");
            certificate = certificateManager.getKeyData(certificateMetadata);
        } else {
            getLogger().warning("[MdmV2ExchangeActiveSyncManager][getCertificate] Cannot find certificate metadata");
            // Returns an empty array rather than null when nothing matches.
            certificate = ByteUtils.emptyBytes();
        }
        return certificate;
    }

    @Nullable
    private CertificateMetadata findCertificateMetadata(ExchangeAccount exchangeAccount) {
        final CertificateMetadata certificateMetadata;
        final String certificateIssuer = exchangeAccount.getCertificateIssuer();
        final String certificateSerial = exchangeAccount.getCertificateSerial();
        // The lookup needs a non-empty issuer and a non-null serial; an empty serial still
        // triggers it.
        if (!TextUtils.isEmpty(certificateIssuer) && certificateSerial != null) {
            certificateMetadata = configManager.getCertificate(certificateIssuer, certificateSerial);
        } else {
            certificateMetadata = null;
        }
        return certificateMetadata;
    }

    @Override
    protected long doModifyAccount(ExchangeAccount exchangeAccount, long accountId) throws ExchangeException {
        // Sync settings go to the id returned by the base modification, not to the input id.
        long updatedId = super.doModifyAccount(exchangeAccount, accountId);
        applySyncSettings(exchangeAccount, updatedId);
        return updatedId;
    }

    private void applySyncSettings(ExchangeAccount exchangeAccount, long accountId) throws ExchangeException {
        int settingPeakSchedule;
        int settingOffPeakSchedule;

        // Simple sync uses one interval for both peak and off-peak; otherwise the two schedules
        // are read separately.
        if (exchangeAccount.isSimpleSyncEnabled()) {
            settingPeakSchedule = exchangeAccount.getSyncInterval();
            settingOffPeakSchedule = exchangeAccount.getSyncInterval();
        } else {
            settingPeakSchedule = exchangeAccount.getPeakSyncSchedule();
            settingOffPeakSchedule = exchangeAccount.getOffPeakSyncSchedule();
        }

        accountService.setSyncSchedules(exchangeAccount.getContainer(),
                settingPeakSchedule,
                settingOffPeakSchedule,
                exchangeAccount.isRoamingSyncEnabled() ? 1 : 0,
                accountId);

        accountService.setSyncPeakTimings(exchangeAccount.getContainer(),
                combineCapabilityFlags(exchangeAccount.getPeakDays()),
                exchangeAccount.getPeakStartTime(),
                exchangeAccount.getPeakEndTime(),
                accountId);

        // Calendar sync follows the account, while the other three flags are always passed as
        // true.
        accountService.setDataSyncs(exchangeAccount.getContainer(),
                exchangeAccount.isCalendarSyncEnabled(),
                true,
                true,
                true,
                accountId);
    }

    private static int combineCapabilityFlags(Set<String> supportedCapabilities) {
        // Starts at 0, so an empty set yields 0; entries without a bit are skipped and OR makes
        // repeated bits harmless.
        int capabilitiesGroup = 0;

        for (String capability : supportedCapabilities) {
            capabilitiesGroup = CAPABILITY_BITS.containsKey(capability)
                    ? CAPABILITY_BITS.get(capability) | capabilitiesGroup
                    : capabilitiesGroup;
        }
        return capabilitiesGroup;
    }

}
