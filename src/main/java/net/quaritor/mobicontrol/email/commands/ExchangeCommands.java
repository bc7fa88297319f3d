/*
 * Builds the XML command strings sent to an email agent, nearly all wrapped in an AgentCommands
 * root. Only the configure command fills in values itself; the others are fixed text. Several
 * templates keep ${...} tokens for policies, certificate, certificate password and certificate
 * configuration, and nothing here replaces them, so a caller must substitute them before sending.
 * The set-user-configuration command has no XML declaration or root element, so it is a fragment
 * meant to be placed inside another command.
 */
package net.quaritor.mobicontrol.email.commands;

import java.util.Calendar;

public final class ExchangeCommands {

    /**
     * Placeholders left verbatim in the templates below; the literal text in each template must
     * equal these values for a caller's string replacement to find them.
     */
    public static final String POLICIES_TOKEN = "${POLICIES}";
    public static final String CERT_CONFIG_TOKEN = "${CERT_CONFIG}";
    public static final String CERT_PASSWORD_TOKEN = "${CERT_PASSWORD}";
    public static final String CERTIFICATE_TOKEN = "${CERTIFICATE}";

    private ExchangeCommands() {
    }

    /**
     * Escapes the five XML special characters so a value can sit inside a single-quoted attribute.
     * The ampersand is replaced first; replacing it later would turn the &lt; just produced into
     * &amp;lt;. A null value passes through, and String.format then writes it as the text null.
     */
    private static String escapeXml(final String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }


    /**
     * Create the configure command.
     *
     * @param userName   the user name.
     * @param password   the password.
     * @param emailId    the email ID.
     * @param serverName the server name.
     * @param domain     the domain.
     * @param autoStart  auto start enabled.
     * @param deviceId   the device ID to register.
     * @return the command.
     */
    public static String buildConfigureCommand(final String userName, final String password, final String emailId, final String serverName,
                                               final String domain, final boolean autoStart, final String deviceId) {

        // The correlationid is the current time in milliseconds, so two calls in the same
        // millisecond share an id. autoStart becomes 1 or 0, allowanyservercert is fixed at 0 and
        // devicetype at TouchDown. The ${CERT_PASSWORD}, ${CERTIFICATE} and ${POLICIES} tokens
        // contain no % sign, so format leaves them untouched for later substitution.
        return String
                .format("<?xml version='1.0' encoding='utf-8'?><AgentCommands><Command type='configure'><Configure correlationid='%s' userid='%s' email='%s' password='%s' " +
                                "domain='%s' server='%s' deviceid='%s' devicetype='%s' allowanyservercert='0' autostart='%s' ${CERT_PASSWORD}>" +
                                " ${CERTIFICATE}<Policies>${POLICIES}</Policies></Configure></Command></AgentCommands>", //NON-NLS
                        String.valueOf(Calendar.getInstance().getTimeInMillis()), escapeXml(userName), escapeXml(emailId), escapeXml(password),
                        escapeXml(domain), escapeXml(serverName), escapeXml(deviceId), "TouchDown", autoStart ? "1" : "0");

    }

    /**
     * Create the "set policies" command.
     *
     * @return the command.
     */
    public static String buildSetPoliciesCommand() {
        // Unlike the other templates, the certificate-configuration token sits after the Command
        // element but still inside AgentCommands.
        return "<?xml version='1.0' encoding='utf-8'?><AgentCommands><Command type='setpolicies'><SetPolicies><Policies>${POLICIES}</Policies></SetPolicies></Command>" +
                CERT_CONFIG_TOKEN + "</AgentCommands>";
    }

    /**
     * Create the "set user configuration" command.
     *
     * @return the command.
     */
    public static String buildSetUserConfigurationCommand() {
        return "<Command type='setuserconfiguration'><SetUserConfiguration ${CERT_PASSWORD}>${CERTIFICATE}</SetUserConfiguration></Command>";
    }

    /**
     * Create the wipe command.
     *
     * @return wipe command.
     */
    public static String buildWipeCommand() {
        return "<?xml version='1.0' encoding='utf-8'?><AgentCommands><Command type='wipe'><Wipe></Wipe></Command></AgentCommands>";
    }

    /**
     * Create "get policies" command.
     *
     * @return command.
     */
    public static String buildGetPoliciesCommand() {
        return "<?xml version='1.0' encoding='utf-8'?><AgentCommands><Command type='getpolicies'><GetPolicies></GetPolicies></Command></AgentCommands>";
    }

    /**
     * Create "get logs" command.
     *
     * @return command.
     */
    public static String buildGetLogsCommand() {
        return "<?xml version='1.0' encoding='utf-8'?><AgentCommands><Command type='getlogs'></Command></AgentCommands>";
    }
}
