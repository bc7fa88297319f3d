/*
 * Turns a value into its SHA-1 hex digest through StringUtils.sha1Hex. Despite the method name,
 * the result is a one-way digest and cannot be decrypted back.
 */
package net.quaritor.mobicontrol.ay.command;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import net.quaritor.mobicontrol.util.StringUtils;

/**
 * Encodes the admin password that {@code writesecureprofstring} stores, in the form
 * AdminModeDirector checks a typed password against: the SHA-1 hex digest.
 */
public class CipherTool {

    public String encrypt(final String value) throws CipherException {
        try {
            return StringUtils.sha1Hex(value);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new CipherException("Cannot encode the value", e);
        }
    }
}
