/*
 * Implements Decoder's decrypt step for protocol version 2, turning the Base64-decoded bytes back
 * into the configuration text. Every cipher failure is rethrown as a ScanException, so
 * Decoder.decode reports it like any other read error.
 */
package net.quaritor.mobiscan.service.decoder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.quaritor.mobiscan.api.exception.ScanException;

/**
 * Protocol version 2: the configuration's text encrypted with AES-256 (CBC, PKCS#5 padding) under
 * the SHA-256 digest of the password the user types; the data is the 16-byte IV, then the cipher
 * text.
 */
public class Aes256Decoder extends Decoder {
    private static final int IV_LENGTH = 16;

    @Override
    protected String decrypt(byte[] data, String password) throws ScanException {
        // Data of 16 bytes or fewer has no cipher text after the IV, so it is rejected before any
        // key work is done.
        if (data.length <= IV_LENGTH) {
            throw new ScanException("Encrypted configuration is too short");
        }
        try {
            // SHA-256 always yields 32 bytes, which makes the key 256 bits long whatever the
            // password's length.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
            // Decryption starts at offset 16; for 48 bytes of data that leaves 32 bytes of cipher
            // text. A wrong password most often surfaces here as a padding failure, which is
            // caught below.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new ScanException("Configuration could not be decrypted", e);
        }
    }
}
