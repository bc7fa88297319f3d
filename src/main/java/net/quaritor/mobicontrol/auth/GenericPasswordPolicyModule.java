/*
 * Pairs GenericPasswordPolicyManager with GenericPasswordPolicyStorage. Unlike the other
 * password-policy variants, it carries no recipe or version requirement.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * The password policy through DevicePolicyManager (any device).
 */
@ModuleName("password-policy")
public class GenericPasswordPolicyModule extends BasePasswordPolicyModule {

    @Override
    protected Class<? extends PasswordPolicyManager> getPasswordPolicyManager() {
        return GenericPasswordPolicyManager.class;
    }

    @Override
    protected Class<? extends PasswordPolicyStorage> getPasswordPolicyStorage() {
        return GenericPasswordPolicyStorage.class;
    }
}
