/*
 * Reads and writes the device's authentication type in settings storage, falling back to a fixed
 * default when nothing is stored. It can also copy that value into a Bundle and back, using the
 * key's suffix as the bundle key.
 */
package net.quaritor.mobicontrol.ds.auth;

import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

public class AuthSettings {

    public static final StorageKey AUTH_TYPE_KEY = StorageKey.create("Auth", "AuthType");
    private static final int DEFAULT_AUTH_TYPE = 3;

    private final SettingsStorage settings;

    @Inject
    public AuthSettings(final SettingsStorage settings) {
        this.settings = settings;
    }

    public void restoreAuthType(final Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so restoring from a bundle that was never
        // saved stores 0, not the default.
        final int authType = bundle.getInt(AUTH_TYPE_KEY.getSuffix());
        settings.setValue(AUTH_TYPE_KEY, StorageValue.ofInt(authType));
    }

    public void saveAuthType(final Bundle bundle) {
        // Saved into the bundle as an int, matching restoreAuthType which reads the key with getInt.
        final int authType = getAuthType();
        bundle.putInt(AUTH_TYPE_KEY.getSuffix(), authType);
    }

    public Integer getAuthType() {
        // The fallback means this never returns null, which lets saveAuthType unbox the result
        // safely.
        return settings.getValue(AUTH_TYPE_KEY).getInteger().or(DEFAULT_AUTH_TYPE);
    }
}
