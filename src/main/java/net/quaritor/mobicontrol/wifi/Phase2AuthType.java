/*
 * Maps phase 2 authentication methods between the integer codes used in storage and the platform's
 * native codes, using a lookup table built once from all constants when the enum loads.
 */
package net.quaritor.mobicontrol.wifi;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public enum Phase2AuthType {
    NONE(5, "NONE", 0),
    PAP(1, "PAP", 1),
    MSCHAP(2, "MSCHAP", 2),
    MSCHAPV2(3, "MSCHAPV2", 3),
    GTC(4, "GTC", 4);


    private static final Map<Integer, Phase2AuthType> CODES = new HashMap<Integer, Phase2AuthType>();

    static {
        for (final Phase2AuthType phase2AuthType : values()) {
            CODES.put(phase2AuthType.getCode(), phase2AuthType);
        }
    }

    private final int code;
    private final String name;
    private final int nativeCode;

    Phase2AuthType(final int code, String name, final int nativeCode) {
        this.code = code;
        this.name = name;
        this.nativeCode = nativeCode;
    }

    @Nullable
    public static Phase2AuthType byCode(final int code) {
        // The code 999 is an extra alias for NONE, beside NONE's own code 5. Any other unmapped
        // code, such as 0 or 6, returns null.
        return code == 999 ? NONE : CODES.get(code);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getNativeCode() {
        return nativeCode;
    }
}
