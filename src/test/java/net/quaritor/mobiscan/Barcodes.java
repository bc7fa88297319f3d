/*
 * Builds barcode strings for the tests from a configuration text. The UTF-8 text is optionally
 * AES-encrypted under a SHA-256 hash of a password, Base64-encoded on one line, and cut into count
 * nearly equal chunks. Each chunk is prefixed with ";!", the version, its 1-based index and the
 * count, separated by "|". Tests pass the returned array to the scanner, camera, broadcast and
 * manager paths, often out of order.
 */
package net.quaritor.mobiscan;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes a configuration as Mobiscan barcodes, as the server's barcode page would.
 */
public final class Barcodes {
    /** One enrollment task: kickoff code 27 with its enrollment id, site, device class, name, is-URL. */
    public static final String ENROLL = "[[27,\"ABC123\",\"site\",\"class\",\"\",\"false\"]]";

    private Barcodes() {
    }

    /**
     * @param password null for version 1 (plain), else the AES-256 password
     */
    public static String[] of(int version, String text, String password, int count) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        if (password != null) {
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 7);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The SHA-256 digest of the UTF-8 password is always 32 bytes, so the cipher runs as
            // AES-256 whatever the password's length.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // The result is laid out as the 16 IV bytes followed by the ciphertext.
            data = Arrays.copyOf(iv, 16 + encrypted.length);
            System.arraycopy(encrypted, 0, data, 16, encrypted.length);
        }
        String payload = Base64.encodeToString(data, Base64.NO_WRAP);
        String[] codes = new String[count];
        // Ceiling division: a 10-character payload in 3 codes gives size 4 and chunks [0,4), [4,8)
        // and [8,10). A count of 0 throws ArithmeticException.
        int size = (payload.length() + count - 1) / count;
        for (int i = 0; i < count; i++) {
            // Both ends are clamped to the payload length, so when count exceeds the payload
            // length the trailing chunks are empty rather than throwing.
            String chunk = payload.substring(Math.min(i * size, payload.length()), Math.min((i + 1) * size, payload.length()));
            codes[i] = ";!" + version + "|" + (i + 1) + "|" + count + "|" + chunk;
        }
        return codes;
    }
}
