/*
 * Declares the storage encryption contract that device-specific managers implement. It covers
 * switching encryption on or off, reading the state and reporting support, separately for internal
 * and external storage.
 */
package net.quaritor.mobicontrol.encryption;

/**
 * For encrypting storage.
 */
public interface EncryptionManager {
    void setInternalStorageEncryption(boolean enable) throws EncryptionException;

    void setExternalStorageEncryption(boolean enable) throws EncryptionException;

    boolean isInternalStorageEncrypted();

    boolean isExternalStorageEncrypted();

    boolean isInternalStorageEncryptionSupported();

    boolean isExternalStorageEncryptionSupported();
}
