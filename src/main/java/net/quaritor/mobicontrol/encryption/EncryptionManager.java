package net.quaritor.mobicontrol.encryption;

/**
 * For encrypting storage.
 */
public interface EncryptionManager {
    /**
     * Throws EncryptionException when the request can't be applied in the current storage state.
     */
    void setInternalStorageEncryption2(boolean enable) throws EncryptionException;

    void setExternalStorageEncryption2(boolean enable) throws EncryptionException;

    boolean isInternalStorageEncrypted2();

    boolean isExternalStorageEncrypted2();

    boolean isInternalStorageEncryptionSupported();

    boolean isExternalStorageEncryptionSupported();
}
