/*
 * Reuses the version 2 decryption unchanged but replaces whatever password the caller passes, null
 * included, with FIXED_PASSWORD before it is hashed into the key.
 */
package net.quaritor.mobiscan.service.decoder;

import net.quaritor.mobiscan.api.exception.ScanException;

/**
 * Protocol version 3: encrypted as version 2, but under a key fixed by the protocol, so no
 * password is asked for.
 */
public class Aes256FixedDecoder extends Aes256Decoder {
    static final String FIXED_PASSWORD = "net.quaritor.mobiscan";

    @Override
    protected String decrypt(byte[] data, String password) throws ScanException {
        return super.decrypt(data, FIXED_PASSWORD);
    }
}
