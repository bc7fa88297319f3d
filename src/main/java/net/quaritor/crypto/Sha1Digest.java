/*
 * Computes a SHA-1 hash of a whole byte array with a new MessageDigest on each call, so the class
 * holds no state between calls; the result is always 20 bytes.
 */
package net.quaritor.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Digest {
    public static final String ALGORITHM = "SHA1";


    public byte[] digest(byte[] buffer) throws NoSuchAlgorithmException {
        MessageDigest messagedigest = MessageDigest.getInstance(ALGORITHM);
        messagedigest.reset();
        messagedigest.update(buffer);
        return messagedigest.digest();
    }
}
