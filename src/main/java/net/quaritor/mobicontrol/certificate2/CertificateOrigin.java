/*
 * Pairs each certificate origin with an integer code; a lookup table built once when the enum
 * loads turns codes back into constants.
 */
package net.quaritor.mobicontrol.certificate2;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines origin of the certificate, native or installed by the application
 */

public enum CertificateOrigin {
    NATIVE(0x0),
    MANAGED(0x1);

    private final int mode;

    CertificateOrigin(int mode) {
        this.mode = mode;
    }

    public int intValue() {
        return mode;
    }

    private static final Map<Integer, CertificateOrigin> ORIGINS = new HashMap<Integer, CertificateOrigin>();

    static {
        for (CertificateOrigin origin : values()) {
            ORIGINS.put(origin.intValue(), origin);
        }
    }

    /**
     * Returns null for any code without a constant, such as 2.
     */
    public static CertificateOrigin fromInt(int mode) {
        return ORIGINS.get(mode);
    }
}
