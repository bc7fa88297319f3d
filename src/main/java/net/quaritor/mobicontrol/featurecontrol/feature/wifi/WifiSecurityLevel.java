/*
 * Pairs each Wi-Fi security tier with an LG level and an MC level. Both lookups scan the constants
 * in declaration order, return the first match, and default to OPEN when nothing matches. Five
 * constants share LG level 3, so a round trip from MC to LG and back turns levels 4–7 into 3.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

/**
 *         Mapping between LG WiFi security level and MC WiFi security level
 */
enum WifiSecurityLevel {
    OPEN(0, 0),
    WEP(1, 1),
    WPA(2, 2),
    /**
     * LG level 3 is shared by EAPLEAP through EAPTLS; only the MC level tells them apart.
     */
    EAPLEAP(3, 3),
    EAPFAST(3, 4),
    EAPPEAP(3, 5),
    EAPTTLS(3, 6),
    EAPTLS(3, 7);

    final int lgLevel;
    final int mcLevel;

    private WifiSecurityLevel(int lgLevel, int mcLevel) {
        this.lgLevel = lgLevel;
        this.mcLevel = mcLevel;
    }

    public int getLgLevel() {
        return lgLevel;
    }

    public int getMcLevel() {
        return mcLevel;
    }

    public static WifiSecurityLevel fromLgLevel(int lgLevel) {
        // Default when nothing matches; for example, fromLgLevel(9) returns OPEN.
        WifiSecurityLevel wifiSecurityLevel = OPEN;

        for (WifiSecurityLevel currentSecurityLevel : values()) {
            // The loop stops at the first match, so LG level 3 always gives EAPLEAP, with MC level
            // 3.
            if (currentSecurityLevel.getLgLevel() == lgLevel) {
                wifiSecurityLevel = currentSecurityLevel;
                break;
            }
        }
        return wifiSecurityLevel;
    }

    public static WifiSecurityLevel fromMcLevel(int mcLevel) {
        WifiSecurityLevel wifiSecurityLevel = OPEN;

        for (WifiSecurityLevel currentSecurityLevel : values()) {
            // MC levels are unique across the constants, so this lookup is exact for 0 to 7.
            if (currentSecurityLevel.getMcLevel() == mcLevel) {
                wifiSecurityLevel = currentSecurityLevel;
                break;
            }
        }
        return wifiSecurityLevel;
    }
}
