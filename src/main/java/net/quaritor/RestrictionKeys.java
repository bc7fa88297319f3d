/*
 * Collects the string keys for device restrictions as compile-time constants. Each value is
 * therefore copied into the code that uses it, and a changed value reaches callers only after they
 * are recompiled. Most keys start with Disable; the middle block also holds keys beginning with
 * Block, Minimum, Persist, Prevent and Require. Abbreviations are cased inconsistently across
 * values. Since String.equals is case-sensitive, the exact value, not a spelling rebuilt from the
 * constant name, must be used wherever a key is compared.
 */
package net.quaritor;

public final class RestrictionKeys {
    /**
     * This first block runs alphabetically by value, from the G keys to the Roaming keys.
     */
    public static final String DISABLE_GOOGLE_BACKUP = "DisableGoogleBackup";
    public static final String DISABLE_GOOGLE_CRASH_REPORT = "DisableGoogleCrashReport";
    public static final String DISABLE_GPS_STATE_CHANGE = "DisableGpsStateChange";
    public static final String DISABLE_HOME_KEY = "DisableHomeKey";
    public static final String DISABLE_INCOMING_MMS = "DisableIncomingMms";
    public static final String DISABLE_INCOMING_SMS = "DisableIncomingSms";
    public static final String DISABLE_KIES = "DisableKies";
    public static final String DISABLE_LOCK_SCREEN_MULTI_WIDGETS = "DisableLockScreenMultiWidgets";
    public static final String DISABLE_LOCK_SCREEN_SHORTCUTS = "DisableLockScreenShortcuts";
    public static final String DISABLE_MASS_STORAGE = "DisableMassStorage";
    public static final String DISABLE_MICROPHONE = "DisableMicrophone";
    public static final String DISABLE_MMS_WITH_LATER_DELIVERY = "DisableMmsWithLaterDelivery";
    public static final String DISABLE_MOCK_LOCATIONS = "DisableMockLocations";
    public static final String DISABLE_MULTI_USER = "DisableMultiUser";
    public static final String DISABLE_MULTI_WINDOW = "DisableMultiWindow";
    /**
     * NFC is all capitals here, while abbreviations such as Gps, Mms and Sms in this block use one
     * capital.
     */
    public static final String DISABLE_NFC = "DisableNFC";
    public static final String DISABLE_NON_TRUSTED_APP_INSTALLATION = "DisableNonTrustedAppInstallation";
    public static final String DISABLE_NOTIFICATION_PANEL = "DisableNotificationPanel";
    public static final String DISABLE_OPEN_AP = "DisableOpenAp";
    public static final String DISABLE_OUTGOING_MMS = "DisableOutgoingMms";
    public static final String DISABLE_OUTGOING_SMS = "DisableOutgoingSms";
    public static final String DISABLE_POWER_OFF = "DisablePowerOff";
    public static final String DISABLE_REMOVE_AGENT = "DisableRemoveAgent";
    public static final String DISABLE_ROAMING_DATA_USAGE = "DisableRoamingDataUsage";
    public static final String DISABLE_ROAMING_SYNCING = "DisableRoamingSyncing";
    public static final String DISABLE_ROAMING_WAP_PUSH_PROCESSING = "DisableRoamingWapPushProcessing";

    /**
     * This block mixes Disable keys with the keys that do not start with Disable, so a key's
     * prefix does not show where it is declared.
     */
    public static final String BLOCK_OS_UPGRADE = "BlockOsUpgrade";
    public static final String DISABLE_WIFI_PROFILES = "DisableWifiProfiles";
    public static final String DISABLE_WIFI_PROMPT_FOR_CREDENTIALS = "DisableWifiPromptForCredentials";
    /**
     * Unlike the neighbouring Wifi keys, this value writes WiFi with a capital F.
     */
    public static final String DISABLE_WIFI_SETTINGS_CASIO = "DisableWiFiSettingsCasio";
    public static final String DISABLE_WIFI_TETHERING = "DisableWifiTethering";
    public static final String DISABLE_YOUTUBE = "DisableYoutube";
    /**
     * The two Minimum keys differ only in their middle word, Certificate versus Wifi.
     */
    public static final String MINIMUM_CERTIFICATE_SECURITY_LEVEL = "MinimumCertificateSecurityLevel";
    public static final String MINIMUM_WIFI_SECURITY_LEVEL = "MinimumWifiSecurityLevel";
    public static final String PERSIST_GPS = "PersistGps";
    public static final String PREVENT_UNINSTALL_APPS = "PreventUninstallApps";
    /**
     * RequireBTPassword is a prefix of RequireBTPasswordForDiscovery, so only a full comparison,
     * not startsWith, tells them apart.
     */
    public static final String REQUIRE_BT_PASSWORD = "RequireBTPassword";
    public static final String REQUIRE_BT_PASSWORD_FOR_DISCOVERY = "RequireBTPasswordForDiscovery";
    public static final String DISABLE_SAFE_MODE = "DisableSafeMode";
    public static final String DISABLE_SBEAM = "DisableSBeam";
    public static final String DISABLE_SCREEN_CAPTURE = "DisableScreenCapture";
    /**
     * SDCard here is all capitals, while the next key writes SdCard.
     */
    public static final String DISABLE_SD_CARD = "DisableSDCard";
    public static final String DISABLE_SD_CARD_WRITING = "DisableSdCardWriting";
    public static final String DISABLE_SETTINGS = "DisableSettings";
    public static final String DISABLE_SHARE_LIST = "DisableShareList";
    public static final String DISABLE_SMS_WITH_LATER_DELIVERY = "DisableSmsWithLaterDelivery";
    public static final String DISABLE_STOP_SYSTEM_APP = "DisableStopSystemApp";
    public static final String DISABLE_UNKNOWN_SOURCES = "DisableUnknownSources";
    /**
     * USB is all capitals in this key and in DisableUSBOTG and DisableUSBTethering, but
     * DisableUsbHostStorage and DisableUsbMediaPlayer write Usb.
     */
    public static final String DISABLE_USB_DEBUGGING = "DisableUSBDebugging";
    public static final String DISABLE_USB_HOST_STORAGE = "DisableUsbHostStorage";
    public static final String DISABLE_USB_MEDIA_PLAYER = "DisableUsbMediaPlayer";
    public static final String DISABLE_USB_OTG = "DisableUSBOTG";
    public static final String DISABLE_USB_TETHERING = "DisableUSBTethering";
    public static final String DISABLE_USER_MOBILE_DATA_LIMIT = "DisableUserMobileDataLimit";
    public static final String DISABLE_VIDEO_RECORDING = "DisableVideoRecording";
    public static final String DISABLE_VOICE_DIALER = "DisableVoiceDialer";
    public static final String DISABLE_VPN = "DisableVpn";
    public static final String DISABLE_WALLPAPER_CHANGE = "DisableWallpaperChange";
    public static final String DISABLE_WAP_PUSH = "DisableWapPush";
    /**
     * DisableWifi is a prefix of DisableWifiChanges, DisableWifiDirect and several other keys, so
     * prefix matching would confuse them.
     */
    public static final String DISABLE_WIFI = "DisableWifi";
    public static final String DISABLE_WIFI_CHANGES = "DisableWifiChanges";
    public static final String DISABLE_WIFI_DIRECT = "DisableWifiDirect";
    /**
     * WiFiHotspot has a capital F, while the next key writes WifiHotspotChanges.
     */
    public static final String DISABLE_WIFI_HOTSPOT = "DisableWiFiHotspot";
    public static final String DISABLE_WIFI_HOTSPOT_CHANGES = "DisableWifiHotspotChanges";

    /**
     * The last block runs alphabetically by value from A to F.
     */
    public static final String DISABLE_ACCOUNT_ADDITION = "DisableAccountAddition";
    public static final String DISABLE_ALL_TETHERING = "DisableAllTethering";
    public static final String DISABLE_ANDROID_BEAM = "DisableAndroidBeam";
    public static final String DISABLE_ANDROID_MARKET = "DisableAndroidMarket";
    public static final String DISABLE_APPLICATION_INSTALLATION = "DisableApplicationInstallation";
    public static final String DISABLE_AUDIO_RECORDING = "DisableAudioRecording";
    public static final String DISABLE_BACKGROUND_DATA = "DisableBackgroundData";
    public static final String DISABLE_BACKGROUND_PROCESS_LIMIT = "DisableBackgroundProcessLimit";
    public static final String DISABLE_BLUETOOTH = "DisableBluetooth";
    public static final String DISABLE_BROWSER = "DisableBrowser";
    /**
     * The BT keys in this block all write BT in capitals.
     */
    public static final String DISABLE_BT_DATA_TRANSFER = "DisableBTDataTransfer";
    public static final String DISABLE_BT_DESKTOP_CONNECTIVITY = "DisableBTDesktopConnectivity";
    public static final String DISABLE_BT_DISCOVERABLE = "DisableBTDiscoverable";
    public static final String DISABLE_BT_LIMITED_DISCOVERABLE_MODE = "DisableBTLimitedDiscoverableMode";
    public static final String DISABLE_BT_OUTGOING_CALLS = "DisableBTOutgoingCalls";
    public static final String DISABLE_BT_PAIRING = "DisableBTPairing";
    public static final String DISABLE_BT_TETHERING = "DisableBTTethering";
    public static final String DISABLE_CALLER_ID_DISPLAY = "DisableCallerIdDisplay";
    public static final String DISABLE_CALLS_BUT_EMERGENCY = "DisableCallsButEmergency";
    public static final String DISABLE_CAMERA = "DisableCamera";
    public static final String DISABLE_CELLULAR_DATA = "DisableCellularData";
    public static final String DISABLE_CLIPBOARD = "DisableClipboard";
    public static final String DISABLE_CLIPBOARD_SHARING = "DisableClipboardSharing";
    public static final String DISABLE_DATE_TIME_CHANGE = "DisableDateTimeChange";
    public static final String DISABLE_FACTORY_RESET = "DisableFactoryReset";

    /**
     * Private, so the class serves only as a namespace for the keys.
     */
    private RestrictionKeys() {
    }
}
