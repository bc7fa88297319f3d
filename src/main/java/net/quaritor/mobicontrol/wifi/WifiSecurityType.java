/*
 * Maps stored Wifi/M values 0 to 3 to the constants and falls back to NONE for anything else, such
 * as 7 or -1. The modes equal the ordinal positions, so comparing getMode values and comparing the
 * constants give the same order.
 */
package net.quaritor.mobicontrol.wifi;

/**
 * Security of a Wi-Fi network. The modes are ordered by strength, so a minimum security level
 * compares against them, and they are the values the server stores under Wifi/M.
 */
public enum WifiSecurityType {
    NONE(0),
    WEP(1),
    WPA(2),
    EAP(3);

    private final int mode;

    WifiSecurityType(final int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * An unknown mode reads as {@link #NONE}.
     */
    public static WifiSecurityType byMode(final int mode) {
        for (final WifiSecurityType type : values()) {
            if (type.mode == mode) {
                return type;
            }
        }
        return NONE;
    }
}
