/*
 * Binds the shared license storage logic to keys in the "webfilter_license" section of the
 * settings storage. The class only supplies the key for the license, its state and the child
 * license.
 */
package net.quaritor.mobicontrol.shield.webfilter;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseStorage;

/**
 * Wrapper for webfilter license settings storage.
 */
public class WebFilterLicenseStorage extends BaseLicenseStorage {
    /**
     * All three keys share this section, so they are stored together and apart from the
     * "Webfilter" policy section.
     */
    private static final String SECTION = "webfilter_license";
    private static final StorageKey LICENSE_STATE = StorageKey.create(SECTION, "license_state");
    private static final StorageKey LICENSE_KEY = StorageKey.create(SECTION, "license_key");
    private static final StorageKey CHILD_LICENSE = StorageKey.create(SECTION, "child_license_key");

    @Inject
    public WebFilterLicenseStorage(final SettingsStorage settingsStorage) {
        // Arguments go in the order license key, state key, child license key, which differs from
        // the order the constants are declared above.
        super(settingsStorage, LICENSE_KEY, LICENSE_STATE, CHILD_LICENSE);
    }
}
