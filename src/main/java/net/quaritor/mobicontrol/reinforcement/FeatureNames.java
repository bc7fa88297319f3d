/*
 * String keys naming features, kept as constants so callers share one spelling. The values are
 * case-sensitive literals in mixed styles, some all lower case and others in camel case. A new or
 * reused key must therefore be copied exactly rather than normalised.
 */
package net.quaritor.mobicontrol.reinforcement;

public final class FeatureNames {

    /**
     * The wipe and wipeeas literals differ, so an exact comparison against one never matches the
     * other.
     */
    public static final String WIPE = "wipe";
    public static final String DEFINITION = "definition";
    public static final String APP_CONTROL = "appcontrol";
    public static final String CALL_POLICY = "callpolicy";
    public static final String AUDIT_LOG = "auditlog";
    public static final String LOCKDOWN = "lockdown";
    public static final String AUTH = "auth";
    public static final String APN = "apn";
    public static final String SCAN = "scan";
    /**
     * Lower-case eas; the exchange-related keys further down are separate values.
     */
    public static final String EAS = "eas";
    public static final String TIME_SYNC = "timesync";
    public static final String KNOX_CERT_POLICY = "KnoxCertPolicy";
    public static final String KNOX_CERT_REVOCATION = "KnoxCertRevocation";
    public static final String CONTAINER_PASSWORD = "ContainerPassword";
    public static final String VPN_LINK = "VpnLink";
    public static final String EXCHANGE_EMAIL = "ExchangeEmail";
    public static final String LOCKSCREEN_STRING = "LockscreenString";
    public static final String LOCKSCREEN_OVERLAY = "LockscreenOverlay";
    public static final String WIPE_EAS = "wipeeas";
    public static final String WEB_BOOKMARK = "WebBookmark";
    public static final String MDM_LOG = "MdmLog";
    public static final String KNOX_SSO = "KnoxSSO";
    public static final String DEVICE_FEATURE = "DeviceFeature";
    /**
     * vpn differs from VpnLink and the later link key in case and suffix, so exact string
     * comparisons keep all three apart.
     */
    public static final String VPN = "vpn";
    /**
     * Three separate encryption keys: the general one and its internal and external variants are
     * different strings.
     */
    public static final String ENCRYPTION = "Encryption";
    public static final String ENCRYPTION_INTERNAL = "EncryptionInternal";
    public static final String ENCRYPTION_EXTERNAL = "EncryptionExternal";
    public static final String WIFI_AP = "WifiAp";
    public static final String FIREWALL = "Firewall";
    public static final String WIFI_ACCESS_RESTRICTION = "WifiAccessRestriction";
    public static final String WIFI_ACCESS_RULE = "WifiAccessRule";
    public static final String CALL_RESTRICTION = "CallRestriction";
    public static final String WEBCLIPS = "Webclips";
    public static final String BROWSER = "Browser";
    public static final String KNOX_PASSWORD = "KnoxPassword";
    /**
     * The only key written in snake case; keep the underscores when referring to it.
     */
    public static final String KNOX_INTEGRITY_SERVICE = "knox_integrity_service";
    public static final String WEB_FILTER = "WebFilter";
    public static final String PHONE_LIMITS = "PhoneLimits";
    public static final String IMAP_POP3 = "ImapPop3";
    public static final String NITRODESK_EXCHANGE = "NitrodeskExchange";
    public static final String ANTIVIRUS_PROTECTION = "AntivirusProtection";
    public static final String GEOFENCE = "geofence";
    public static final String KNOX_VPN_LINK = "KnoxVpnLink";
    public static final String TC = "TC";
    public static final String SE_ANDROID = "SEAndroid";
    public static final String START_CONNECTION_DETECT = "startconnectiondetect";


    /**
     * A private constructor keeps this a holder of constants that is never instantiated.
     */
    private FeatureNames() {
    }

}
