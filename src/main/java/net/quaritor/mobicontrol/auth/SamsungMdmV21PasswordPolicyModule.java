/*
 * Binds the password policy for the Samsung MDM 2.1 and 3 models in its recipes, pairing
 * MdmV21PasswordPolicyManager with the shared MdmPasswordPolicyStorage. All else comes from
 * BasePasswordPolicyModule.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * The password policy through Samsung's PasswordPolicy (MDM 2.1 and 3).
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM21, DeviceModel.SAMSUNG_MDM3})
@ModuleName("password-policy")
public class SamsungMdmV21PasswordPolicyModule extends BasePasswordPolicyModule {

    @Override
    protected Class<? extends PasswordPolicyManager> getPasswordPolicyManager() {
        // Only this manager separates the variant from the MDM 1 and MDM 4 ones.
        return MdmV21PasswordPolicyManager.class;
    }

    @Override
    protected Class<? extends PasswordPolicyStorage> getPasswordPolicyStorage() {
        return MdmPasswordPolicyStorage.class;
    }
}
