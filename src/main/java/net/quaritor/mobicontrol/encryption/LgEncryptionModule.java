/*
 * Encryption bindings for the three LG MDM recipes listed on the class, where both controller and
 * manager are the LG-specific ones.
 */
package net.quaritor.mobicontrol.encryption;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * LG MDM: storage encryption through the LG encryption policy.
 */
@ConfigRecipes({DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM31})
@ModuleName("encryption")
public class LgEncryptionModule extends EncryptionModule {
    @Override
    protected Class<? extends EncryptionController> getEncryptionController() {
        // Unlike the Samsung and generic modules, this binds no EnterpriseMdm30 class at all.
        return LgStorageEncryptionProcessor.class;
    }

    @Override
    protected Class<? extends EncryptionManager> getEncryptionManager() {
        return LgEncryptionManager.class;
    }
}
