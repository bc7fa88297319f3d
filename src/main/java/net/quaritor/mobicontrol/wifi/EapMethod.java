/*
 * Maps between the stored EAP values, wpa_supplicant method names and the platform's enterprise
 * constants. Each mode is a distinct power of two, but fromMode matches whole values only. A
 * combination such as 9 (TLS with PEAP) is not split and falls back to NONE.
 */
package net.quaritor.mobicontrol.wifi;

import android.net.wifi.WifiEnterpriseConfig;

import org.jetbrains.annotations.Nullable;

/**
 * EAP method of an enterprise network. The modes are the bits the server stores under Wifi/PT;
 * the name is the method's wpa_supplicant name and the native mode its WifiEnterpriseConfig.Eap
 * value (LEAP and FAST have none).
 */
public enum EapMethod {
    NONE(0, null, WifiEnterpriseConfig.Eap.NONE),
    TLS(1, "TLS", WifiEnterpriseConfig.Eap.TLS),
    TTLS(2, "TTLS", WifiEnterpriseConfig.Eap.TTLS),
    /**
     * Methods without a platform constant also map to Eap.NONE, so a native mode of NONE alone
     * does not mean the method is NONE.
     */
    LEAP(4, "LEAP", WifiEnterpriseConfig.Eap.NONE),
    PEAP(8, "PEAP", WifiEnterpriseConfig.Eap.PEAP),
    FAST(16, "FAST", WifiEnterpriseConfig.Eap.NONE);

    private final int mode;
    /**
     * Null only for NONE.
     */
    private final String name;
    private final int nativeMode;

    EapMethod(final int mode, final String name, final int nativeMode) {
        this.mode = mode;
        this.name = name;
        this.nativeMode = nativeMode;
    }

    public int getMode() {
        return mode;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public int getNativeMode() {
        return nativeMode;
    }

    /**
     * An unknown mode reads as {@link #NONE}.
     */
    public static EapMethod fromMode(final int mode) {
        for (final EapMethod method : values()) {
            if (method.mode == mode) {
                return method;
            }
        }
        return NONE;
    }
}
