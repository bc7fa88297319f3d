/*
 * Static helpers that round-trip licence strings. encrypt() turns the UTF-8 bytes into AES
 * ciphertext written as hex, decrypt() reverses that, and both wrap every failure in
 * CryptoException.
 */
package net.quaritor.mobicontrol.sotiservices.crypto;

import com.google.common.base.Optional;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import net.quaritor.crypto.AesCipher;
import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Encrypts the licence values the agent keeps in its settings, as hex text of their AES form.
 */
public final class LicenseCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * With 16 bytes, the key is an AES-128 key taken from the front of the 32-byte SHA-256 digest.
     */
    private static final int KEY_LENGTH = 16;

    private LicenseCipher() {
    }

    public static String encrypt(String value) throws CryptoException {
        try {
            return StringUtils.toHex(cipher().encrypt(value.getBytes(UTF8)));
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public static String decrypt(String value) throws CryptoException {
        try {
            Optional<byte[]> bytes = StringUtils.fromHex(value);
            if (!bytes.isPresent()) {
                // Non-hex input becomes a CryptoException through the catch below, like any other
                // decryption failure.
                throw new IllegalArgumentException("not hex text");
            }
            return new String(cipher().decrypt(bytes.get()), UTF8);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    private static AesCipher cipher() throws Exception {
        AesCipher cipher = new AesCipher(null);
        // The key depends only on this class's fully qualified name, so moving or renaming the
        // class makes previously stored values undecryptable.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(LicenseCipher.class.getName().getBytes(UTF8));
        cipher.setKey(Arrays.copyOf(digest, KEY_LENGTH));
        return cipher;
    }
}
