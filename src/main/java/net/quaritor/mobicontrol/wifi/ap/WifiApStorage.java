/*
 * Builds a WifiApConfiguration from the keys of the WifiAp settings section, decoding the stored
 * password, and deletes the section on wipe.
 */
package net.quaritor.mobicontrol.wifi.ap;

import javax.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.certificate.CertReader;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

/**
 * Class to handle wifi ap settings
 */
public class WifiApStorage {
    static final String WIFI_AP_SECTION = "WifiAp";

    @ApiMarker
    static final StorageKey WIFI_SSID = StorageKey.create(WIFI_AP_SECTION, "SSID");
    @ApiMarker
    static final StorageKey WIFI_SECURITY_TYPE = StorageKey.create(WIFI_AP_SECTION, "SecurityType");
    @ApiMarker
    static final StorageKey WIFI_PASSWORD = StorageKey.create(WIFI_AP_SECTION, "Password");

    private final SettingsStorage storage;

    @Inject
    public WifiApStorage(final SettingsStorage storage) {
        this.storage = storage;
    }

    public WifiApConfiguration getWifiApConfiguration() {
        // A missing password becomes an empty string and skips decoding, so an unset password
        // reaches the configuration as empty.
        final String encodedPassword = storage.getValue(WIFI_PASSWORD).getString().or("");
        String decodedPassword = encodedPassword;
        if (encodedPassword.length() > 0) {
            decodedPassword = CertReader.decode(encodedPassword, false);
        }

        // A missing SSID becomes empty, and a missing security type defaults to 0 before
        // WifiApSecurityType.fromType maps it.
        return new WifiApConfiguration(storage.getValue(WIFI_SSID).getString().or(""),
                decodedPassword,
                WifiApSecurityType.fromType(storage.getValue(WIFI_SECURITY_TYPE).getInteger().or(0)));
    }

    public void clear() {
        // Removes SSID, security type and password together.
        storage.deleteSection(WIFI_AP_SECTION);
    }
}
