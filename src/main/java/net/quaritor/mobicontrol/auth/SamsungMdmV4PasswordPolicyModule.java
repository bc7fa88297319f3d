/*
 * Binds the password policy for the Samsung MDM 4, 4.0.1 and 5 models in its recipes, pairing
 * MdmV4PasswordPolicyManager with the shared MdmPasswordPolicyStorage. All other bindings come
 * from BasePasswordPolicyModule.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * The password policy through Samsung's PasswordPolicy with sequence, change and visibility rules (MDM 4 and later).
 */
@ConfigRecipes(recipes = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ModuleName("password-policy")
public class SamsungMdmV4PasswordPolicyModule extends BasePasswordPolicyModule {

    @Override
    protected Class<? extends PasswordPolicyManager> getPasswordPolicyManager() {
        // Only this manager separates the variant from the earlier Samsung ones.
        return MdmV4PasswordPolicyManager.class;
    }

    @Override
    protected Class<? extends PasswordPolicyStorage> getPasswordPolicyStorage() {
        return MdmPasswordPolicyStorage.class;
    }
}
