/*
 * Binds the shared license storage logic to its own antivirus_license section, apart from the
 * Antivirus section that holds policy settings, so AntivirusConfigStorage.clean leaves license
 * data in place.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseStorage;

public class AntivirusLicenseStorage extends BaseLicenseStorage {

    private static final String SECTION = "antivirus_license";
    private static final StorageKey LICENSE_STATE = StorageKey.create(SECTION, "license_state");
    private static final StorageKey LICENSE_KEY = StorageKey.create(SECTION, "license_key");
    private static final StorageKey CHILD_LICENSE = StorageKey.create(SECTION, "child_license_key");

    @Inject
    public AntivirusLicenseStorage(final SettingsStorage storage) {
        // The keys go to the base class in the order license key, license state, child license.
        super(storage, LICENSE_KEY, LICENSE_STATE, CHILD_LICENSE);
    }

}
