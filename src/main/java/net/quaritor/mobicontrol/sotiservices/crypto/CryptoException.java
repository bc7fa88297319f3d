/*
 * Wraps any failure of LicenseCipher's encrypt or decrypt as a checked exception and keeps the
 * cause.
 */
package net.quaritor.mobicontrol.sotiservices.crypto;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * A licence value could not be encrypted or decrypted.
 */
public class CryptoException extends MobiControlException {
    public CryptoException(Throwable cause) {
        super(cause);
    }
}
