/*
 * Binds, under the module name "encryption", an encryption controller chosen by API level and one
 * fixed encryption manager.
 */
package net.quaritor.mobicontrol.encryption;

import android.os.Build;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * Storage encryption through the device policy API (Android 3.0 and later); nothing to encrypt on
 * older devices.
 */
@ModuleName("encryption")
public class GenericEncryptionModule extends EncryptionModule {
    @Override
    protected Class<? extends EncryptionController> getEncryptionController() {
        // API 11 (HONEYCOMB) and newer get the EnterpriseMdm30 processor; API 10, for example,
        // gets the no-op processor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? EnterpriseMdm30StorageEncryptionProcessor.class : NoopStorageEncryptionProcessor.class;
    }

    @Override
    protected Class<? extends EncryptionManager> getEncryptionManager() {
        // The manager is the same at every API level.
        return EnterpriseMdm30EncryptionManager.class;
    }
}
