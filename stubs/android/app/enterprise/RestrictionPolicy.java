// Stand-in for Samsung's device restriction policy (android.app.enterprise.RestrictionPolicy), which no registry serves.
// Each restriction keeps the state it is given in DeviceState; everything is allowed until restricted.
package android.app.enterprise;

public class RestrictionPolicy {

    private static boolean is(final String key) {
        return DeviceState.get(key, true);
    }

    private static boolean set(final String key, final boolean allowed) {
        return DeviceState.set(key, allowed);
    }

    public boolean allowAndroidBeam(final boolean allow) {
        return set("androidBeam", allow);
    }

    public boolean isAndroidBeamAllowed() {
        return is("androidBeam");
    }

    public boolean allowBackgroundProcessLimit(final boolean allow) {
        return set("backgroundProcessLimit", allow);
    }

    public boolean isBackgroundProcessLimitAllowed() {
        return is("backgroundProcessLimit");
    }

    public boolean allowBluetooth(final boolean allow) {
        return set("bluetooth", allow);
    }

    public boolean setBluetoothState(final boolean enable) {
        return set("bluetooth", enable);
    }

    /**
     * The showMessage argument is ignored here and nothing is shown; Samsung's policy can show the
     * user a message when the feature is disallowed.
     */
    public boolean isBluetoothEnabled(final boolean showMessage) {
        return is("bluetooth");
    }

    public boolean allowFactoryReset(final boolean allow) {
        return set("factoryReset", allow);
    }

    public boolean isFactoryResetAllowed() {
        return is("factoryReset");
    }

    public boolean allowFirmwareRecovery(final boolean allow) {
        return set("firmwareRecovery", allow);
    }

    public boolean isFirmwareRecoveryAllowed(final boolean showMessage) {
        return is("firmwareRecovery");
    }

    public boolean allowOTAUpgrade(final boolean allow) {
        return set("otaUpgrade", allow);
    }

    public boolean isOTAUpgradeAllowed() {
        return is("otaUpgrade");
    }

    public boolean allowSDCardWrite(final boolean allow) {
        return set("sdCardWrite", allow);
    }

    public boolean isSDCardWriteAllowed() {
        return is("sdCardWrite");
    }

    public boolean allowSVoice(final boolean allow) {
        return set("sVoice", allow);
    }

    public boolean allowSafeMode(final boolean allow) {
        return set("safeMode", allow);
    }

    public boolean isSafeModeAllowed() {
        return is("safeMode");
    }

    public boolean allowSettingsChanges(final boolean allow) {
        return set("settingsChanges", allow);
    }

    public boolean allowShareList(final boolean allow) {
        return set("shareList", allow);
    }

    public boolean isShareListAllowed() {
        return is("shareList");
    }

    public boolean allowVpn(final boolean allow) {
        return set("vpn", allow);
    }

    public boolean isVpnAllowed() {
        return is("vpn");
    }

    public boolean allowWallpaperChange(final boolean allow) {
        return set("wallpaperChange", allow);
    }

    public boolean isWallpaperChangeAllowed() {
        return is("wallpaperChange");
    }

    public boolean allowWiFi(final boolean allow) {
        return set("wifi", allow);
    }

    public boolean setWiFiState(final boolean enable) {
        return set("wifi", enable);
    }

    public boolean isWiFiEnabled(final boolean showMessage) {
        return is("wifi");
    }

    public boolean setBackgroundData(final boolean enable) {
        return set("backgroundData", enable);
    }

    public boolean isBackgroundDataEnabled() {
        return is("backgroundData");
    }

    public boolean setBackup(final boolean enable) {
        return set("backup", enable);
    }

    public boolean isBackupAllowed(final boolean showMessage) {
        return is("backup");
    }

    public boolean setBluetoothTethering(final boolean enable) {
        return set("bluetoothTethering", enable);
    }

    public boolean isBluetoothTetheringEnabled() {
        return is("bluetoothTethering");
    }

    public boolean setCameraState(final boolean enable) {
        return set("camera", enable);
    }

    public boolean isCameraEnabled(final boolean showMessage) {
        return is("camera");
    }

    public boolean setCellularData(final boolean enable) {
        return set("cellularData", enable);
    }

    public boolean isCellularDataAllowed() {
        return is("cellularData");
    }

    public boolean setClipboardEnabled(final boolean enable) {
        return set("clipboard", enable);
    }

    public boolean isClipboardAllowed(final boolean showMessage) {
        return is("clipboard");
    }

    public boolean setEnableNFC(final boolean enable) {
        return set("nfc", enable);
    }

    public boolean isNFCEnabled() {
        return is("nfc");
    }

    public boolean setHomeKeyState(final boolean enable) {
        return set("homeKey", enable);
    }

    public boolean isHomeKeyEnabled() {
        return is("homeKey");
    }

    public boolean setMicrophoneState(final boolean enable) {
        return set("microphone", enable);
    }

    public boolean isMicrophoneEnabled(final boolean showMessage) {
        return is("microphone");
    }

    public boolean setMockLocation(final boolean enable) {
        return set("mockLocation", enable);
    }

    public boolean isMockLocationEnabled() {
        return is("mockLocation");
    }

    public boolean setAllowNonMarketApps(final boolean allow) {
        return set("nonMarketApps", allow);
    }

    public boolean isNonMarketAppAllowed() {
        return is("nonMarketApps");
    }

    public boolean setScreenCapture(final boolean enable) {
        return set("screenCapture", enable);
    }

    public boolean isScreenCaptureEnabled(final boolean showMessage) {
        return is("screenCapture");
    }

    public boolean setSdCardState(final boolean enable) {
        return set("sdCard", enable);
    }

    public boolean isSdCardEnabled() {
        return is("sdCard");
    }

    public boolean setTethering(final boolean enable) {
        return set("tethering", enable);
    }

    public boolean isTetheringEnabled() {
        return is("tethering");
    }

    public boolean setUsbDebuggingEnabled(final boolean enable) {
        return set("usbDebugging", enable);
    }

    public boolean isUsbDebuggingEnabled() {
        return is("usbDebugging");
    }

    public boolean setUsbMassStorage(final boolean enable) {
        return set("usbMassStorage", enable);
    }

    public boolean isUsbMassStorageEnabled(final boolean showMessage) {
        return is("usbMassStorage");
    }

    public boolean setUsbMediaPlayerAvailability(final boolean enable) {
        return set("usbMediaPlayer", enable);
    }

    public boolean isUsbMediaPlayerAvailable(final boolean showMessage) {
        return is("usbMediaPlayer");
    }

    public boolean setUsbTethering(final boolean enable) {
        return set("usbTethering", enable);
    }

    public boolean isUsbTetheringEnabled() {
        return is("usbTethering");
    }

    public boolean setWifiTethering(final boolean enable) {
        return set("wifiTethering", enable);
    }

    public boolean isWifiTetheringEnabled() {
        return is("wifiTethering");
    }

    public boolean allowAudioRecord(final boolean allow) {
        return set("audioRecord", allow);
    }

    public boolean isAudioRecordAllowed() {
        return is("audioRecord");
    }

    public boolean allowClipboardShare(final boolean allow) {
        return set("clipboardShare", allow);
    }

    public boolean isClipboardShareAllowed() {
        return is("clipboardShare");
    }

    public boolean allowGoogleCrashReport(final boolean allow) {
        return set("googleCrashReport", allow);
    }

    public boolean isGoogleCrashReportAllowed() {
        return is("googleCrashReport");
    }

    public boolean allowPowerOff(final boolean allow) {
        return set("powerOff", allow);
    }

    public boolean isPowerOffAllowed() {
        return is("powerOff");
    }

    public boolean allowSBeam(final boolean allow) {
        return set("sBeam", allow);
    }

    public boolean isSBeamAllowed() {
        return is("sBeam");
    }

    public boolean allowStopSystemApp(final boolean allow) {
        return set("stopSystemApp", allow);
    }

    public boolean isStopSystemAppAllowed() {
        return is("stopSystemApp");
    }

    public boolean allowUsbHostStorage(final boolean allow) {
        return set("usbHostStorage", allow);
    }

    public boolean isUsbHostStorageAllowed() {
        return is("usbHostStorage");
    }

    public boolean allowUserMobileDataLimit(final boolean allow) {
        return set("userMobileDataLimit", allow);
    }

    public boolean isUserMobileDataLimitAllowed() {
        return is("userMobileDataLimit");
    }

    public boolean allowVideoRecord(final boolean allow) {
        return set("videoRecord", allow);
    }

    public boolean isVideoRecordAllowed() {
        return is("videoRecord");
    }

    /** Allows or disallows one lock screen view, by its id. */
    public boolean allowLockScreenView(final int view, final boolean allow) {
        return set("lockScreenView" + view, allow);
    }

    public boolean isLockScreenViewAllowed(final int view) {
        return is("lockScreenView" + view);
    }

    public boolean setNonTrustedAppInstallBlock(final boolean block) {
        return set("nonTrustedAppInstallBlocked", block);
    }

    /** Not blocked until blocked. */
    public boolean isNonTrustedAppInstallBlocked() {
        return DeviceState.get("nonTrustedAppInstallBlocked", false);
    }
}
