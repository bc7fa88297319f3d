/*
 * Holds one static pass-through: decode returns its first argument unchanged whatever the second
 * is, so callers receive the server's text exactly as sent.
 */
package net.quaritor.mobicontrol.certificate;

/**
 * Reads the secrets the server hands over encoded (hotspot and mail passwords from settings, the
 * lock password of a script line). This build holds no decoder for that encoding: a value is
 * passed on as it arrived.
 */
public final class CertReader {

    private CertReader() {
    }

    /**
     * @param value      the secret as the server sent it
     * @param fromScript true for a value taken from a script line, false for one from settings
     * @return the value as it arrived
     */
    public static String decode(final String value, final boolean fromScript) {
        // fromScript is not read, and a null value comes back as null.
        return value;
    }
}
