/*
 * A symmetric byte-encryption contract: call setKey first, then encrypt or decrypt, which fail
 * with EncryptionException.
 */
package net.quaritor.crypto;

import net.quaritor.mobicontrol.encryption.EncryptionException;

public interface Encryptor {
    byte[] encrypt(WireBuffer wireBuffer) throws EncryptionException;
    byte[] encrypt(byte[] bytes) throws EncryptionException;
    byte[] decrypt(byte[] bytes) throws EncryptionException;
    void setKey(byte[] keyBytes);
}
