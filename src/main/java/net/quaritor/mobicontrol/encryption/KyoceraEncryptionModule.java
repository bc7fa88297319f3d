/*
 * Encryption bindings picked for the Kyocera vendor config set: a Kyocera-specific controller
 * paired with the EnterpriseMdm30 manager.
 */
package net.quaritor.mobicontrol.encryption;

import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;

/**
 * Kyocera: storage encryption and restriction through the Kyocera MDM policy manager, encryption state through the device policy API.
 */
@ConfigSet(Vendor.KYOCERA)
@ModuleName("encryption")
public class KyoceraEncryptionModule extends EncryptionModule {
    @Override
    protected Class<? extends EncryptionController> getEncryptionController() {
        // Only the controller is vendor-specific here; the manager below is the one the generic
        // module also binds.
        return KyoceraStorageEncryptionProcessor.class;
    }

    @Override
    protected Class<? extends EncryptionManager> getEncryptionManager() {
        return EnterpriseMdm30EncryptionManager.class;
    }
}
