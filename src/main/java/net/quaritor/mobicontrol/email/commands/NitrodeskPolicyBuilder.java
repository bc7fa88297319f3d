/*
 * Builds the XML command strings sent to the email agent from a NitrodeskAccount by taking
 * templates from ExchangeCommands and replacing ${...} tokens. buildSetupXml and
 * buildCredentialsXml each prepare a template and pass it to buildPoliciesXml. That method writes
 * one Policy element per setting into ${POLICIES} and fills or blanks the certificate tokens
 * through CertificateConfig. The certificate store and helper fields are package-visible because
 * CertificateConfig reads them through the builder it receives. The static extract methods read
 * single-quoted attribute values back out of such XML.
 */
package net.quaritor.mobicontrol.email.commands;

import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.certificate2.CertificateStorage;
import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeIdsSource;
import net.quaritor.mobicontrol.email.exchange.configuration.NitrodeskAccount;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

public class NitrodeskPolicyBuilder {

    private static final String POLLING_FREQUENCY_KEY = "PollingFrequency";
    private static final String POLL_AT_OFF_PEAK_KEY = "PollAtOffPeak";
    private static final String OFF_PEAK_POLL_INTERVAL_KEY = "OffPeakPollInterval";

    /**
     * When the peak sync schedule equals this value, buildPoliciesXml selects push instead of
     * polling.
     */
    private static final int POLL_PUSH_SENTINEL = -2;
    private static final int KILOBYTE = 1024;
    private static final int SIZE_CODE_1 = 1;
    private static final int SIZE_CODE_2 = 2;
    private static final int SIZE_CODE_3 = 3;
    private static final int SIZE_CODE_4 = 4;
    private static final int SIZE_CODE_5 = 5;
    private static final int SIZE_CODE_6 = 6;
    private static final int SIZE_CODE_7 = 7;
    private static final int SIZE_CODE_8 = 8;
    private static final int SIZE_CODE_10 = 10;

    final CertificateStorage2 certificateStore;
    final CertificateStorage certificateHelper;

    private final ExchangeIdsSource exchangeSettings;
    private final LogDispatcher logger;
    private final AgentManager deviceInfo;

    private static final int SIZE_CODE_20 = 20;
    private static final int SIZE_CODE_50 = 50;
    private static final int SIZE_CODE_100 = 100;
    private static final int POLL_FREQUENCY_UNSET = -1;
    private static final String PUSH_ENABLED_KEY_PLACEHOLDER = "##HIDE_FIELD##";
    /**
     * Maps an exact email truncation size to its EmailDownloadSize code. A size that is not in the
     * map produces no EmailDownloadSize policy at all.
     */
    private static final Map<Integer, Integer> SIZE_CODES = new HashMap<>();

    private static final String LICENSE_KEY_POLICY = "LicenseKey";
    private static final String SET_SUPPRESSIONS_POLICY = "SetSuppressions";
    private static final String MAX_HTML_BODY_TRUNCATION_POLICY = "MaxEmailHTMLBodyTruncationSize";
    private static final String MAX_BODY_TRUNCATION_POLICY = "MaxEmailBodyTruncationSize";
    private static final String EMAIL_DOWNLOAD_SIZE_POLICY = "EmailDownloadSize";
    private static final String MAX_CALENDAR_AGE_POLICY = "MaxCalendarAgeFilter";
    private static final String MAX_EMAIL_AGE_POLICY = "MaxEmailAgeFilter";
    private static final String REQUIRE_MANUAL_SYNC_ROAMING_POLICY = "RequireManualSyncWhenRoaming";
    private static final String MAX_ATTACHMENT_SIZE_POLICY = "MaxAttachmentSize";
    private static final String PUSH_ENABLED_POLICY = "PushEnabled";

    static {
        // Keys are byte sizes: 4096 maps to 1, 5120 to 2, 7168 to 3, 10240 to 4, 20480 to 5, 51200
        // to 6 and 102400 to 7. The special values -1 and 0 map to 8 and 10. No key maps to 9.
        SIZE_CODES.put((1 + 3) * KILOBYTE, SIZE_CODE_1);
        SIZE_CODES.put((1 + 4) * KILOBYTE, SIZE_CODE_2);
        SIZE_CODES.put((1 + 6) * KILOBYTE, SIZE_CODE_3);
        SIZE_CODES.put((1 + 9) * KILOBYTE, SIZE_CODE_4);
        SIZE_CODES.put((1 + 19) * KILOBYTE, SIZE_CODE_5);
        SIZE_CODES.put(SIZE_CODE_50 * KILOBYTE, SIZE_CODE_6);
        SIZE_CODES.put(SIZE_CODE_100 * KILOBYTE, SIZE_CODE_7);
        SIZE_CODES.put(POLL_FREQUENCY_UNSET, SIZE_CODE_8);
        SIZE_CODES.put(0, SIZE_CODE_10);
    }

    @Inject
    public NitrodeskPolicyBuilder(
            @NotNull final CertificateStorage2 certificateStore,
            @NotNull final CertificateStorage certificateHelper,
            @NotNull final ExchangeIdsSource exchangeSettings,
            @NotNull final AgentManager deviceInfo,
            @NotNull final LogDispatcher logger) {
        this.certificateStore = certificateStore;
        this.certificateHelper = certificateHelper;
        this.exchangeSettings = exchangeSettings;
        this.logger = logger;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Creates XML document with policies and user configuration.
     *
     * @param account - configuration of the account.
     * @return - XML document with policies and user configuration.
     */
    public String buildSetupXml(final NitrodeskAccount account) {
        final String template = ExchangeCommands.buildSetPoliciesCommand();
        final CertificateConfig certificateConfig = new CertificateConfig(this, account);
        final String configuration;
        // ${CERT_CONFIG} gets the user-configuration command only when a certificate was found;
        // otherwise the token is removed. buildPoliciesXml fills the remaining tokens.
        if (certificateConfig.isConfigured()) {
            final String userConfiguration = ExchangeCommands.buildSetUserConfigurationCommand();
            configuration = replaceToken(template, "${CERT_CONFIG}", userConfiguration);
        } else {
            configuration = replaceToken(template, "${CERT_CONFIG}", "");
        }
        return buildPoliciesXml(account, configuration);
    }

    public String buildPoliciesXml(final NitrodeskAccount account, final String template) {
        final StringBuffer buffer = new StringBuffer();

        // The flag is inverted: when roaming sync is enabled, RequireManualSyncWhenRoaming is
        // written as false.
        appendBooleanPolicy(buffer, REQUIRE_MANUAL_SYNC_ROAMING_POLICY, !account.isRoamingSyncEnabled());

        appendIntPolicy(buffer, MAX_EMAIL_AGE_POLICY, account.getEmailAgeFilter());
        appendIntPolicy(buffer, MAX_BODY_TRUNCATION_POLICY, account.getEmailTruncationSize());
        appendIntPolicy(buffer, MAX_HTML_BODY_TRUNCATION_POLICY, account.getEmailHtmlSize());

        // The lookup uses the same truncation size written above. For example, 20480 yields
        // EmailDownloadSize 5, while 3000 matches no key, so the policy is left out. The null
        // check keeps a missing key from being unboxed.
        final Integer sizeCode = SIZE_CODES.get(account.getEmailTruncationSize());

        if (sizeCode != null) {
            appendIntPolicy(buffer, EMAIL_DOWNLOAD_SIZE_POLICY, sizeCode);
        }

        appendIntPolicy(buffer, MAX_CALENDAR_AGE_POLICY, account.getCalendarAgeFilter());
        appendBooleanPolicy(buffer, SET_SUPPRESSIONS_POLICY, account.isSetSuppressions());
        appendStringPolicy(buffer, LICENSE_KEY_POLICY, account.getLicenseKey());
        appendIntPolicy(buffer, MAX_ATTACHMENT_SIZE_POLICY, account.getFileAttachmentSize());

        // A peak schedule of -2 means push: PushEnabled is true, PollAtOffPeak is false and no
        // interval policies are written. Any other value means polling, and negative intervals are
        // written as 0; for example, a peak of -1 gives PollingFrequency 0.
        if (account.getPeakSyncSchedule() == POLL_PUSH_SENTINEL) {
            appendBooleanPolicy(buffer, PUSH_ENABLED_POLICY, true);
            appendBooleanPolicy(buffer, POLL_AT_OFF_PEAK_KEY, false);
        } else {
            appendBooleanPolicy(buffer, PUSH_ENABLED_POLICY, false);
            appendBooleanPolicy(buffer, POLL_AT_OFF_PEAK_KEY, true);
            appendIntPolicy(buffer, POLLING_FREQUENCY_KEY, nonNegative(account.getPeakSyncSchedule()));
            appendIntPolicy(buffer, OFF_PEAK_POLL_INTERVAL_KEY, nonNegative(account.getOffPeakSyncSchedule()));
        }

        // A second CertificateConfig repeats the store lookup. This lets the method fill
        // certificate tokens in any template, including the configure command from
        // buildCredentialsXml.
        final CertificateConfig certificateConfig = new CertificateConfig(this, account);
        String configuration = replaceToken(template, "${POLICIES}", buffer.toString());

        // Without a certificate, both tokens are replaced with empty text so no ${...} placeholder
        // is left in the output.
        if (certificateConfig.isConfigured()) {
            configuration = replaceToken(configuration, "${CERT_PASSWORD}", certificateConfig.getPasswordXml());
            configuration = replaceToken(configuration, "${CERTIFICATE}", certificateConfig.getClientCertXml());
        } else {
            configuration = replaceToken(configuration, "${CERT_PASSWORD}", "");
            configuration = replaceToken(configuration, "${CERTIFICATE}", "");
        }
        return configuration;
    }

    public String buildCredentialsXml(final NitrodeskAccount account) {
        final String deviceId = getDeviceId(account);
        final String userName = nullToEmpty(account.getUserName());
        final String domain = nullToEmpty(account.getDomain());
        final String server = nullToEmpty(account.getServer());
        String email = nullToEmpty(account.getEmailAddress());

        final String easExchangeIds = nullToEmpty(exchangeSettings.getEasExchangeIds());
        final String command;

        // The marker is added to the email only when an @ appears after the first character. For
        // example, a@b gets it, but @b and an empty value do not.
        if (email.indexOf('@') > 0) {
            email += PUSH_ENABLED_KEY_PLACEHOLDER;
        }

        final boolean smsEnabled = false;

        final String deviceIdHidden;

        // The device id and the server get the same marker whenever they are non-empty. Empty
        // values pass through unchanged.
        if (deviceId.length() > 0) {
            deviceIdHidden = deviceId + PUSH_ENABLED_KEY_PLACEHOLDER;
        } else {
            deviceIdHidden = deviceId;
        }

        final String serverHidden;

        if (server.length() > 0) {
            serverHidden = server + PUSH_ENABLED_KEY_PLACEHOLDER;
        } else {
            serverHidden = server;
        }

        command = ExchangeCommands.buildConfigureCommand(deviceIdHidden,
                userName,
                email,
                domain,
                serverHidden,
                smsEnabled,
                easExchangeIds);
        // The configure command serves as the template here, so its policy and certificate tokens
        // are filled the same way as for setup.
        return buildPoliciesXml(account, command);
    }

    public static String extractServer(final String xml) {
        return extractValue(xml, "server='");
    }

    public static String extractUserId(final String xml) {
        return extractValue(xml, "userid='");
    }

    public static String extractEmail(final String xml) {
        return extractValue(xml, "email='");
    }

    public static String extractDomain(final String xml) {
        return extractValue(xml, "domain='");
    }

    public static String extractDeviceId(final String xml) {
        return extractValue(xml, "deviceid='");
    }

    LogDispatcher getLogger() {
        return logger;
    }

    private static String nullToEmpty(final String value) {
        // Turns both null and the empty string into "", so callers can use length() and
        // concatenate without null checks.
        return TextUtils.isEmpty(value)
                ? ""
                : value;
    }

    private static String replaceToken(final String source, final String token, final String value) {
        // String.replace swaps every literal occurrence, not a regex match, so a token may appear
        // several times. A token that is absent from the source leaves it unchanged.
        return source.replace(token, value);
    }

    /**
     * Returns the text between the first match of the expression and the next single quote, or ""
     * if either is missing. For example, extractServer on <A server='abc'/> returns abc. Matching
     * is a plain substring search over the whole text.
     */
    private static String extractValue(final String xml, final String expression) {
        String result = "";

        final int startIndex = xml.indexOf(expression);
        if (startIndex >= 0) {
            final int endIndex = xml.indexOf('\'', startIndex + expression.length());
            if (endIndex >= 0) {
                result = xml.substring(startIndex + expression.length(), endIndex);
            }
        }

        return result;
    }

    private static int nonNegative(final int value) {
        return value < 0
                ? 0
                : value;
    }

    private static void appendStringPolicy(final StringBuffer buffer, final String name, final String value) {
        // The value passes through StringUtils.unquote before it is written. Unlike the boolean
        // and int helpers, no newline follows this element.
        buffer.append("<Policy name='").append(name).append("' value='").append(StringUtils.unquote(value)).append("'/>");
    }

    private static void appendBooleanPolicy(final StringBuffer buffer, final String name, final boolean value) {
        buffer.append("<Policy name='").append(name).append("' value='").append(value).append("'/>\n");
    }

    private static void appendIntPolicy(final StringBuffer buffer, final String name, final int value) {
        buffer.append("<Policy name='").append(name).append("' value='").append(value).append("'/>\n");
    }

    private String getDeviceId(final NitrodeskAccount accountConfiguration) {
        final String deviceId = accountConfiguration.getDeviceId();
        // Only a null account id falls back to the agent manager's device id. An empty string from
        // the account is kept as it is.
        return deviceId == null
                ? deviceInfo.getDeviceId()
                : deviceId;
    }
}
