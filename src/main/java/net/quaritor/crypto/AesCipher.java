/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, behind the Encryptor
 * interface. setKey must be called first. Both encrypt and decrypt go through doCipher, which
 * builds a new Cipher on every call from the stored key, a fixed IV and the chosen provider. Any
 * failure, checked or runtime, is rethrown as EncryptionException.
 */
package net.quaritor.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.quaritor.mobicontrol.encryption.EncryptionException;
import net.quaritor.mobicontrol.util.ByteUtils;

public class AesCipher implements Encryptor {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String PROVIDER_NAME = "BC";
    private byte[] key;
    /**
     * When this is null, doCipher calls Cipher.getInstance without a provider name, so the
     * platform's default provider lookup chooses the implementation.
     */
    private final String provider;

    public AesCipher() {
        this(PROVIDER_NAME);
    }

    public AesCipher(String provider) {
        this.provider = provider;
    }

    @Override
    public byte[] encrypt(byte[] bytes) throws EncryptionException {
        try {
            return doCipher(Cipher.ENCRYPT_MODE, bytes);
        } catch (Exception ex) {
            throw new EncryptionException("Encryption failed!", ex);
        }
    }

    @Override
    public byte[] decrypt(byte[] bytes) throws EncryptionException {
        try {
            return doCipher(Cipher.DECRYPT_MODE, bytes);
        } catch (Exception ex) {
            throw new EncryptionException("Decryption failed!", ex);
        }
    }


    private byte[] doCipher(int encryptMode, byte[] bytes) throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException, InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = null;
        byte[] keyBytes;
        byte[] iv;
        IvParameterSpec ivspec;
        SecretKeySpec secretkey;
        keyBytes = key;
        // The IV is the same 16-byte block on every call, so decrypt needs only the key to reverse
        // what encrypt produced.
        iv = new byte[] {
                0,   0,   0,   0,   0,   0,   0,   0,
                0,   0,   0,   0,   0,   0,   0,   0
		};

        ivspec = new IvParameterSpec(iv);

        secretkey = new SecretKeySpec(keyBytes, ALGORITHM);

        if(provider == null)
            cipher = Cipher.getInstance(TRANSFORMATION);
        else
            cipher = Cipher.getInstance(TRANSFORMATION, provider);

        cipher.init(encryptMode, secretkey, ivspec);
        // doFinal applies or strips the padding. Encrypting 20 bytes yields 32, and decrypting
        // input whose padding does not check out throws BadPaddingException.
        return cipher.doFinal(bytes);
    }

    @Override
    public byte[] encrypt(WireBuffer wireBuffer) throws EncryptionException {
        return encrypt(ByteUtils.copyBytes(wireBuffer.getBytes()));
    }

    @Override
    public void setKey(byte[] keyBytes) {
        this.key = ByteUtils.copyBytes(keyBytes);
	}
}
