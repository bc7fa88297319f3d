/*
 * Translates between the server's integer security code and the enum: getType gives the stored
 * number, and fromType reads one back, folding every non-zero code into WpaPsk.
 */
package net.quaritor.mobicontrol.wifi.ap;

/**
 * Security of the hotspot, as the server stores it under WifiAp/SecurityType.
 */
public enum WifiApSecurityType {
    NoSecurity(0),
    WpaPsk(1);

    /**
     * The server's code, 0 or 1, that fromType compares against.
     */
    private final int type;

    WifiApSecurityType(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Any type other than 0 is secured with a pre-shared key.
     */
    public static WifiApSecurityType fromType(final int type) {
        return type == NoSecurity.type ? NoSecurity : WpaPsk;
    }
}
