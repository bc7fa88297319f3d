/*
 * Holds the action strings that tag intents and internal messages across the agent, grouped by
 * feature: device admin, email and EAS, installer, enrollment, package changes, pending policy
 * actions, lifecycle stages and more. Each value is a compile-time constant, so it is inlined
 * wherever it is used, and a changed value takes effect only in recompiled callers. Any component
 * that spells out the literal instead of using the constant stops matching once the value changes.
 * Intent actions match by exact string equality, so a value that is a prefix of another never
 * catches the longer one.
 */
package net.quaritor.mobicontrol;

// String that contains MobiControl intent actions
public final class IntentActions {
    /**
     * Most values share the net.quaritor.mobicontrol prefix followed by a feature segment. The
     * last segment varies between camelCase, lower case and upper case, so copy an existing value
     * rather than rebuilding it from a pattern.
     */
    public static final String FEATURE_WIPE = "net.quaritor.mobicontrol.featureWipe";
    public static final String FEATURE_APPLY = "net.quaritor.mobicontrol.featureApply";
    public static final String TOUCHDOWN_READ = "net.quaritor.mobicontrol.touchdown.read";

    // Device administrator actions
    public static final String ADMIN_ON_ENABLED = "net.quaritor.mobicontrol.admin.onEnabled";
    /**
     * ADMIN_ON_DISABLED and ADMIN_DISABLED_ALIAS hold the identical string. The two constants are
     * interchangeable, and a receiver cannot tell which one a sender used.
     */
    public static final String ADMIN_ON_DISABLED = "net.quaritor.mobicontrol.admin.onDisabled";
    public static final String ADMIN_DISABLED_ALIAS = "net.quaritor.mobicontrol.admin.onDisabled";
    public static final String ADMIN_ON_ENABLE_CANCELED = "net.quaritor.mobicontrol.admin.onEnableCanceled";
    public static final String ADMIN_ON_ENABLE_SUCCESS = "net.quaritor.mobicontrol.admin.onEnableSuccess";

    /**
     * These two end in lower-case, underscore-separated words. The spelling must be kept exactly
     * as stored, because matching compares the full string character by character.
     */
    public static final String BLOCK_TRANSFERRED = "net.quaritor.mobicontrol.block_transfered";
    public static final String FILE_SAVER_EXCEPTION = "net.quaritor.mobicontrol.file_saver_exception";

    // EAS configuration messages
    public static final String EAS_PROCESSOR = "net.quaritor.mobicontrol.eas.Processor";

    // Email configuration messages
    public static final String EMAIL_POPIMAP_PROCESSOR = "net.quaritor.mobicontrol.email.popimap.Processor";
    public static final String EMAIL_ERROR_PROCESSOR = "net.quaritor.mobicontrol.email.error.Processor";

    // Installer messages
    public static final String INSTALLER_PROGRESS_BAR_START = "net.quaritor.mobicontrol.installer.progress_bar_start";
    /**
     * The progress-bar pair differs only in the final start or stop word. The three INSTALLER_
     * constants that follow put the whole upper-case name directly after the base prefix, with no
     * installer segment.
     */
    public static final String INSTALLER_PROGRESS_BAR_STOP = "net.quaritor.mobicontrol.installer.progress_bar_stop";
    public static final String INSTALLER_START_NEW_AGENT = "net.quaritor.mobicontrol.INSTALLER_START_NEW_AGENT";
    public static final String INSTALLER_FAILED_TO_INSTALL = "net.quaritor.mobicontrol.INSTALLER_FAILED_TO_INSTALL_AGENT";
    public static final String INSTALLER_CONNECTED_TO_DS = "net.quaritor.mobicontrol.INSTALLER_CONNECTED_TO_DS";

    public static final String CANCEL_ENROLLMENT = "net.quaritor.mobicontrol.cancel_ENROLLMENT";
    public static final String SERVICE_NO_NETWORK = "net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION";

    public static final String AUTH_DIALOG_COMPLETED = "net.quaritor.mobicontrol.AUTH_DIALOG_COMPLETED";
    public static final String AUTH_LOGIN_PASSWORD_DIALOG_ACTION = "net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION";

    /**
     * AGENT_UPGRADED and AGENT_UPGRADE differ by one trailing letter. They are distinct actions,
     * so a listener registered for one never receives the other.
     */
    public static final String AGENT_UPGRADED = "net.quaritor.mobicontrol.AGENT_UPGRADED";
    public static final String AGENT_UPGRADE = "net.quaritor.mobicontrol.AGENT_UPGRADE";
    public static final String AGENT_CERTIFICATE = "net.quaritor.mobicontrol.AGENT_CERTIFICATE";
    public static final String FILE_SYNC = "net.quaritor.mobicontrol.FILE_SYNC";
    /**
     * This value sits under the comm segment, as does COMMMGR_ENROLLMENT_MISMATCHED further down.
     * COMMMGR_ENROLLMENT_OK and COMMMGR_CONFIG_DEVICE_READY use other paths.
     */
    public static final String COMMMGR_ENROLLMENT_FAILED = "net.quaritor.mobicontrol.comm.COMMMGR_ENROLLMENT_FAILED";

    // Messages from Samsung features
    public static final String SAMSUNG_LICENSE_READY = "net.quaritor.mobicontrol.samsung.license.READY";
    /**
     * Each license event has a plain variant and a klms variant in separate namespaces. That gives
     * four distinct strings for the ready and apply events.
     */
    public static final String SAMSUNG_KLMS_LICENSE_READY = "net.quaritor.mobicontrol.samsung.klms.license.READY";
    public static final String SAMSUNG_LICENSE_APPLY = "net.quaritor.mobicontrol.samsung.license.APPLY";
    public static final String SAMSUNG_KLMS_LICENSE_APPLY = "net.quaritor.mobicontrol.samsung.klms.license.APPLY";
    public static final String SAMSUNG_EMAIL_CONFIGURED = "net.quaritor.mobicontrol.samsung.email.CONFIGURED";

    /**
     * This is the only value here whose final segment uses hyphens.
     */
    public static final String PASSWORD_POLICY_APPLIED = "net.quaritor.mobicontrol.password-policy-applied";

    public static final String ADD_LOG_EVENT = "net.quaritor.mobicontrol.ADD_LOG_EVENT";

    /**
     * Several entries from here on share the BroadcastReceiver segment and end in an upper-case
     * event name. They are separate strings from the platform's own broadcast actions.
     */
    public static final String BOOT_COMPLETE = "net.quaritor.mobicontrol.BroadcastReceiver.BOOT_COMPLETE";

    public static final String NETWORK_CHANGED = "net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED";

    public static final String NETWORK_RSSI_CHANGED = "net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_RSSI_CHANGED";

    /**
     * PACKAGE_INSTALLED_RECEIVER, PACKAGE_INSTALLED_MDM and PACKAGE_INSTALLED are three different
     * strings. The last is a textual prefix of the MDM one, yet exact matching keeps the two
     * apart.
     */
    public static final String PACKAGE_INSTALLED_RECEIVER = "net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED";

    /**
     * Intent received upon package removal.
     */
    public static final String BROADCAST_PACKAGE_UNINSTALLED = "Messages.Destinations.BROADCAST_PACKAGE_UNINSTALLED";

    /**
     * Intent received upon package changed.
     */
    public static final String BROADCAST_PACKAGE_CHANGED = "Messages.Destinations.BROADCAST_PACKAGE_CHANGED";

    public static final String USER_PRESENT = "net.quaritor.mobicontrol.BroadcastReceiver.USER_PRESENT";

    public static final String MEDIA_MOUNTED = "net.quaritor.mobicontrol.BroadcastReceiver.MEDIA_MOUNTED";

    public static final String MEDIA_UNMOUNTED = "net.quaritor.mobicontrol.BroadcastReceiver.MEDIA_UNMOUNTED";

    public static final String MEDIA_SCAN_COMPLETED = "net.quaritor.mobicontrol.BroadcastReceiver.MEDIA_SCAN_COMPLETED";

    public static final String SEND_DEBUG_REPORT = "net.quaritor.mobicontrol.send.debug.report";

    public static final String WIFI_STATE_CHANGED = "net.quaritor.mobicontrol.BroadcastReceiver.WIFI_STATE_CHANGED_ACTION";

    public static final String WIFI_802_ACTION = "net.quaritor.mobicontrol.BroadcastReceiver.WIFI_802_ACTION";
    /**
     * Uses the net.quaritor.ssl prefix, not net.quaritor.mobicontrol.
     */
    public static final String SSL_USER_AUTH_MODE = "net.quaritor.ssl.USER_AUTH_MODE";
    // App catalog
    public static final String APP_CATALOG_DOWNLOAD = "net.quaritor.mobicontrol.appcatalog.APP_CATALOG_DOWNLOAD";

    public static final String RESET_PASSWORD = "net.quaritor.mobicontrol.auth.RESET_PASSWORD";

    public static final String PACKAGE_INSTALLED_MDM = "net.quaritor.mobicontrol.PACKAGE_INSTALLED.mdm";
    public static final String PACKAGE_UNINSTALLED_MDM = "net.quaritor.mobicontrol.PACKAGE_UNINSTALLED.mdm";

    public static final String MIGRATION_IMPORT = "net.quaritor.mobicontrol.migration.IMPORT";

    /**
     * MESSAGEBUS_PENDING_ACTION sits directly under messagebus. The policy pending actions below
     * add a policy segment before messagebus.pending, so the two sets never collide.
     */
    public static final String MESSAGEBUS_PENDING_ACTION = "net.quaritor.mobicontrol.messagebus.PENDING_ACTION";

    // Policy pending actions
    public static final String POLICY_PENDING_PASSWORD = "net.quaritor.mobicontrol.policy.messagebus.pending.PASSWORD";
    /**
     * These differ only in the upper-case last segment after policy.messagebus.pending, with one
     * value per kind of pending policy item.
     */
    public static final String POLICY_PENDING_ENCRYPTION = "net.quaritor.mobicontrol.policy.messagebus.pending.ENCRYPTION";
    public static final String POLICY_PENDING_EAS = "net.quaritor.mobicontrol.policy.messagebus.pending.EAS";
    public static final String POLICY_PENDING_EMAIL = "net.quaritor.mobicontrol.policy.messagebus.pending.EMAIL";
    public static final String POLICY_PENDING_DEVICEADMIN = "net.quaritor.mobicontrol.policy.messagebus.pending.DEVICEADMIN";
    public static final String POLICY_PENDING_TC = "net.quaritor.mobicontrol.policy.messagebus.pending.TC";
    public static final String POLICY_PENDING_DS_AUTH = "net.quaritor.mobicontrol.policy.messagebus.pending.DS_AUTH";
    public static final String POLICY_PENDING_MALWARE_QUARANTINE = "net.quaritor.mobicontrol.policy.messagebus.pending.MALWARE_QUARANTINE";
    public static final String POLICY_PENDING_MALWARE_RESTORE = "net.quaritor.mobicontrol.policy.messagebus.pending.MALWARE_RESTORE";
    // Lockdown pending action
    public static final String LOCKDOWN_PENDING_ACTION = "net.quaritor.mobicontrol.lockdown.GENERIC_LOCKDOWN_PENDING_ACTION";

    /**
     * Shares the policy.messagebus prefix but uses a refresh segment, so it is not one of the
     * pending kinds above.
     */
    public static final String POLICY_REFRESH_PENDING_LIST = "net.quaritor.mobicontrol.policy.messagebus.refresh.pending.list";

    public static final String DEVICE_ADMIN_PASSWORD_SET = "net.quaritor.mobicontrol.DEVICE_ADMINISTRATOR_PASSWORD_SET";

    public static final String INSTALL_CERTIFICATE = "net.quaritor.mobicontrol.cert.INSTALL_CERTIFICATE";
    public static final String CERT_CONFIGURED = "net.quaritor.mobicontrol.cert.CONFIGURED";

    public static final String SECURITY_SERVICE_MDM_STARTED = "net.quaritor.mobicontrol.security.SERVICE_MDM_STARTED";
    /**
     * The value of SECURITY_SERVICE_ADMIN_DISABLED ends in SERVICE_MDM_ADMIN_DISABLED, so the
     * constant name and its string differ. Search by the string value when tracing who sends it.
     */
    public static final String SECURITY_SERVICE_ADMIN_DISABLED = "net.quaritor.mobicontrol.security.SERVICE_MDM_ADMIN_DISABLED";

    public static final String CERT_CREDENTIAL_PASSWORD_SET = "net.quaritor.mobicontrol.cert.CREDENTIAL_PASSWORD_SET";
    public static final String CERT_GET_CREDENTIAL_STORAGE_PASSWORD = "net.quaritor.mobicontrol.cert.GetCredentialStoragePassword";

    public static final String UNREAD_NUMBER_CHANGED = "net.quaritor.mobicontrol.UNREAD_NUMBER_CHANGED";

    /**
     * These two use lower-case, dot-separated words after the base prefix instead of a single
     * upper-case segment.
     */
    public static final String UNKNOWN_MARKET_SELECTED = "net.quaritor.mobicontrol.unknown.market.selected";
    public static final String UNREGISTER_UNKNOWN_MARKET = "net.quaritor.mobicontrol.unregister.unknown.market";

    public static final String ADMIN_ENABLE_SILENT = "net.quaritor.mobicontrol.admin.ENABLE_SILENT";

    // Agent post wipe message
    public static final String POST_AGENT_WIPE = "net.sotimobicontrol.POST_AGENT_WIPE";

    public static final String UI_AGENT_ACTIVE = "net.sotimobicontrol.ui.AGENT_ACTIVE";

    public static final String CUSTOMATTR_UPDATE = "net.quaritor.mobicontrol.customattr.UPDATE";
    public static final String COMMMGR_ENROLLMENT_MISMATCHED = "net.quaritor.mobicontrol.comm.COMMMGR_ENROLLMENT_MISMATCHED";


    public static final String MIGRATION_COMPLETE = "net.quaritor.mobicontrol.migration.COMPLETE";

    public static final String PACKAGE_NEEDS_VERIFICATION = "net.quaritor.mobicontrol.action.PACKAGE_NEEDS_VERIFICATION";
    public static final String MIGRATION_SEND_DEVICE_ADMIN_MESSAGE = "net.quaritor.mobicontrol.migration.SEND_DEVICE_ADMIN_MESSAGE";

    /**
     * Uses the net.quaritor.mobiscan prefix.
     */
    public static final String MOBISCAN_LAUNCHED = "net.quaritor.mobiscan.LAUNCHED";

    /**
     * The enrollment family has six values, and DOWNLOAD is a textual prefix of START_DOWNLOAD's
     * sibling DOWNLOAD_COMPLETE only. Exact matching keeps them separate. ENROLL_STARTED below
     * uses an enroll segment and is a different action.
     */
    public static final String ENROLLMENT_START = "net.quaritor.mobicontrol.enrollment.START";
    public static final String ENROLLMENT_END = "net.quaritor.mobicontrol.enrollment.END";
    public static final String ENROLLMENT_FAIL = "net.quaritor.mobicontrol.enrollment.FAIL";
    public static final String ENROLLMENT_DOWNLOAD = "net.quaritor.mobicontrol.enrollment.DOWNLOAD";
    public static final String ENROLLMENT_START_DOWNLOAD = "net.quaritor.mobicontrol.enrollment.START_DOWNLOAD";
    public static final String ENROLLMENT_DOWNLOAD_COMPLETE = "net.quaritor.mobicontrol.enrollment.DOWNLOAD_COMPLETE";
    public static final String SCANNER_DISCONNECT_FROM_DS = "new.soti.mobicontrol.scanner.DISCONNECT_FROM_DS";

    public static final String ENROLL_STARTED = "net.quaritor.mobicontrol.enroll.STARTED";
    public static final String FEATURE_REPORT_UPDATE = "net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE";
    public static final String COMMMGR_ENROLLMENT_OK = "net.quaritor.mobicontrol.COMMMGR_ENROLLMENT_OK";

    public static final String COMMMGR_CONFIG_DEVICE_READY = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY";
    public static final String ERROR_MESSAGE_RECEIVED = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED";
    /**
     * These three have no feature segment after the base prefix. That sets them apart from the
     * receiver-based and MDM package actions above.
     */
    public static final String PACKAGE_INSTALLED = "net.quaritor.mobicontrol.PACKAGE_INSTALLED";
    public static final String PACKAGE_UNINSTALLED = "net.quaritor.mobicontrol.PACKAGE_UNINSTALLED";
    public static final String PACKAGE_CHANGED = "net.quaritor.mobicontrol.PACKAGE_CHANGED";

    public static final String BLOCK_UNINSTALL = "net.quaritor.mobicontrol.BLOCK_UNINSTALL";

    public static final String SERVICE_STARTUP = "net.quaritor.mobicontrol.service.startup";
    public static final String SERVICE_CONTROL = "net.quaritor.mobicontrol.service.Control";
    public static final String AUTH_DIALOG = "net.quaritor.mobicontrol.auth.dialog";
    public static final String SERVICE_SHUT_DOWN = "net.quaritor.mobicontrol.service.shut_down";

    // Lifecycle aware messages
    public static final String LIFECYCLE_PRE_STARTUP = "net.quaritor.mobicontrol.lifecycle.pre_startup";
    /**
     * The six lifecycle values share the lifecycle segment. They differ only in a pre_ prefix, no
     * prefix or a post_ prefix before startup or shutdown.
     */
    public static final String LIFECYCLE_STARTUP = "net.quaritor.mobicontrol.lifecycle.startup";
    public static final String LIFECYCLE_POST_STARTUP = "net.quaritor.mobicontrol.lifecycle.post_startup";
    public static final String LIFECYCLE_PRE_SHUTDOWN = "net.quaritor.mobicontrol.lifecycle.pre_shutdown";
    public static final String LIFECYCLE_SHUTDOWN = "net.quaritor.mobicontrol.lifecycle.shutdown";
    public static final String LIFECYCLE_POST_SHUTDOWN = "net.quaritor.mobicontrol.lifecycle.post_shutdown";

    public static final String EVENT_CANCEL = "net.quaritor.mobicontrol.EVENT_CANCEL";

    /**
     * The three notification values share the dsNotification segment and differ in a lower-case
     * last word.
     */
    public static final String DS_NOTIFICATION_EVENT_LOG = "net.quaritor.mobicontrol.dsNotification.event_log";
    public static final String DS_NOTIFICATION_ALERT = "net.quaritor.mobicontrol.dsNotification.alert";
    public static final String DS_NOTIFICATION_MALWARE = "net.quaritor.mobicontrol.dsNotification.malware";

    public static final String WIFI_SETTINGS_CHANGED = "net.quaritor.mobicontrol.wifi.settings_changed";
    public static final String FEATURE = "net.quaritor.mobicontrol.feature";

    // Agent wipe
    public static final String AGENT_WIPE = "net.quaritor.mobicontrol.agentWipe";

    /**
     * The private constructor allows no instances; the class is used only through its static
     * fields.
     */
    private IntentActions() {
    }
}
