/*
 * Encryption bindings for the Samsung MDM 1, 2 and 2.1 recipes, using the EnterpriseMdm30
 * controller with the MDM v1 manager.
 */
package net.quaritor.mobicontrol.encryption;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * Samsung MDM 1 and 2: storage encryption through the MiscPolicy API.
 */
@ConfigRecipes({DeviceModel.SAMSUNG_MDM1, DeviceModel.SAMSUNG_MDM2, DeviceModel.SAMSUNG_MDM21})
@ModuleName("encryption")
public class SamsungMdmV1EncryptionModule extends EncryptionModule {
    @Override
    protected Class<? extends EncryptionController> getEncryptionController() {
        // The controller is the same one the v3 and generic modules bind; only the manager
        // distinguishes this module.
        return EnterpriseMdm30StorageEncryptionProcessor.class;
    }

    @Override
    protected Class<? extends EncryptionManager> getEncryptionManager() {
        return MdmV1EncryptionManager.class;
    }
}
