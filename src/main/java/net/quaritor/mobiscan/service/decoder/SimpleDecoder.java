/*
 * Protocol version 1 needs no decryption: the Base64-decoded bytes are read as UTF-8 and the
 * password is ignored.
 */
package net.quaritor.mobiscan.service.decoder;

import java.nio.charset.StandardCharsets;

/**
 * Protocol version 1: the configuration's text itself, no password.
 */
public class SimpleDecoder extends Decoder {
    @Override
    protected String decrypt(byte[] data, String password) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
