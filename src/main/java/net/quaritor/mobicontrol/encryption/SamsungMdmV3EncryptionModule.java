/*
 * Encryption bindings for the Samsung MDM 3, 4, 4.0.1 and 5 recipes, using the EnterpriseMdm30
 * controller with the MDM v3 manager.
 */
package net.quaritor.mobicontrol.encryption;

import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;

/**
 * Samsung MDM 3 and later: storage encryption through the SecurityPolicy API.
 */
@ConfigRecipes({DeviceModel.SAMSUNG_MDM3, DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401, DeviceModel.SAMSUNG_MDM5})
@ModuleName("encryption")
public class SamsungMdmV3EncryptionModule extends EncryptionModule {
    @Override
    protected Class<? extends EncryptionController> getEncryptionController() {
        return EnterpriseMdm30StorageEncryptionProcessor.class;
    }

    @Override
    protected Class<? extends EncryptionManager> getEncryptionManager() {
        // The manager is the only binding that differs from the v1 module.
        return MdmV3EncryptionManager.class;
    }
}
