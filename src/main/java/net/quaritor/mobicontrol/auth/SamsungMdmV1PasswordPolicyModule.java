/*
 * Binds the password policy for the Samsung MDM 1 and 2 models in its recipes, pairing
 * MdmV1PasswordPolicyManager with the shared MdmPasswordPolicyStorage. All else comes from
 * BasePasswordPolicyModule.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * The password policy through Samsung's EnterpriseDeviceManager (MDM 1 and 2).
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM1, DeviceModel.SAMSUNG_MDM2})
@ModuleName("password-policy")
public class SamsungMdmV1PasswordPolicyModule extends BasePasswordPolicyModule {

    @Override
    protected Class<? extends PasswordPolicyManager> getPasswordPolicyManager() {
        // Only this manager separates the variant from the MDM 2.1 and MDM 4 ones.
        return MdmV1PasswordPolicyManager.class;
    }

    @Override
    protected Class<? extends PasswordPolicyStorage> getPasswordPolicyStorage() {
        return MdmPasswordPolicyStorage.class;
    }
}
