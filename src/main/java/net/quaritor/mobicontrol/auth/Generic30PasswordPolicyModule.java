/*
 * Supplies Generic30PasswordPolicyManager with GenericPasswordPolicyStorage to the shared password
 * policy bindings, for devices that meet its version requirement.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.injection.VersionRequirement;

/**
 * The password policy through DevicePolicyManager with letters, digits, history and expiry (Android 3.0 and later).
 */
@VersionRequirement(minor = 11)
@ModuleName("password-policy")
public class Generic30PasswordPolicyModule extends BasePasswordPolicyModule {

    @Override
    protected Class<? extends PasswordPolicyManager> getPasswordPolicyManager() {
        // Only this manager differs from the plain generic variant; the storage is the same.
        return Generic30PasswordPolicyManager.class;
    }

    @Override
    protected Class<? extends PasswordPolicyStorage> getPasswordPolicyStorage() {
        return GenericPasswordPolicyStorage.class;
    }
}
