/*
 * Password policy storage whose persistence is handled by BasePasswordPolicyStorage; createDefault
 * supplies a policy with UNSPECIFIED quality.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;

public class GenericPasswordPolicyStorage extends BasePasswordPolicyStorage {
    @Inject
    public GenericPasswordPolicyStorage(final SettingsStorage settingsStorage, final PasswordQualityManager qualityManager) {
        super(settingsStorage, qualityManager);
    }

    @Override
    public PasswordPolicy createDefault() {
        return new PasswordPolicy(DefaultPasswordQuality.UNSPECIFIED);
    }
}
