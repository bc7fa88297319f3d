/*
 * Reads and writes one feature's license key, license state and child license in SettingsStorage,
 * under keys passed in by the subclass.
 */
package net.quaritor.mobicontrol.shield.activation;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

public class BaseLicenseStorage {
    protected static final String LICENSE_KEY_NAME = "license_key";
    protected static final String CHILD_LICENSE_NAME = "child_license_key";
    protected static final String LICENSE_STATE_NAME = "license_state";
    public static final String SHIELD_SECTION = "Shield";
    private final SettingsStorage storage;
    private final StorageKey licenseState;
    private final StorageKey licenseKey;
    private final StorageKey childLicense;

    protected BaseLicenseStorage(final SettingsStorage storage, final StorageKey licenseKey,
                                 final StorageKey licenseState, final StorageKey childLicense) {
        this.storage = storage;

        this.licenseState = licenseState;
        this.licenseKey = licenseKey;
        this.childLicense = childLicense;
    }

    public Optional<String> getLicenseKey() {
        return storage.getValue(licenseKey).getString();
    }

    public void setLicenseKey(final String keyLicense) {
        storage.setValue(licenseKey, StorageValue.ofString(keyLicense));
    }

    public void setLicenseState(final LicenseState irregularState) {
        storage.setValue(licenseState, StorageValue.ofInt(irregularState.getValue()));
    }

    public @NotNull Optional<LicenseState> getState() {
        // A missing state is read as the integer 0 and passed to LicenseState.of like any stored
        // value; the Optional it returns is passed through as is.
        return LicenseState.of(storage.getValue(licenseState).getInteger().or(0));

    }

    public Optional<String> getChildLicense() {
        return storage.getValue(childLicense).getString();
    }

    public void setChildLicense(final String license) {
        // Null deletes the entry instead of storing it, which is how removeChildLicense clears it.
        if (license == null) {
            storage.deleteKey(childLicense);
        } else {
            storage.setValue(childLicense, StorageValue.ofString(license));
        }
    }

    public void wipe(final StorageKey key) {
        // Deletes any key it is given, not only this storage's three keys.
        storage.deleteKey(key);
    }

    /**
     * Deletes the license key and state but not the child license, which needs
     * setChildLicense(null) or wipe to be removed.
     */
    protected void clean() {
        storage.deleteKey(licenseKey);
        storage.deleteKey(licenseState);
    }
}
