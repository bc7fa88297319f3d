/*
 * Binds the password policy for the enterprise models listed in its recipes.
 * EnterpriseMdmPolicyManager applies the policy and MdmPasswordPolicyStorage keeps it; every other
 * binding comes from BasePasswordPolicyModule.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * The password policy with symbols, history and expiry through DevicePolicyManager on enterprise devices.
 */
@ConfigRecipes(recipes = {DeviceModel.ENTERPRISE_30, DeviceModel.ENTERPRISE_40, DeviceModel.ENTERPRISE_41})
@ModuleName("password-policy")
public class EnterpriseMdmPasswordPolicyModule extends BasePasswordPolicyModule {

    @Override
    protected Class<? extends PasswordPolicyManager> getPasswordPolicyManager() {
        return EnterpriseMdmPolicyManager.class;
    }

    @Override
    protected Class<? extends PasswordPolicyStorage> getPasswordPolicyStorage() {
        // This is the same storage the Samsung MDM variants return.
        return MdmPasswordPolicyStorage.class;
    }
}
